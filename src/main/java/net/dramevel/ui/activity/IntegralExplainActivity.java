/*
 * Shows the points explanation page. onCreate finds the WebView and posts a request for the page
 * address. The network callback pulls the URL out of the reply, and a main-thread handler loads it
 * into the WebView. The URL travels through the mWebUrl field, which the callback writes and the
 * handler reads.
 */
package net.dramevel.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.dramevel.R;
import net.dramevel.bean.Response;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.JsonUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;
import net.koolearn.lib.net.Utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 积分说明界面
 * 
 */
public class IntegralExplainActivity extends BaseActivity {

	private static final int MSG_GET_WEB_URL_SUCCESSFUL = 0;

	private String mWebUrl = "";
	private WebView mWebView;

	/**
	 * Created during field initialization, so it is tied to the looper of the thread that
	 * constructs the activity, the main thread. The WebView call in handleMessage therefore runs
	 * there.
	 */
	private ExplainHandler mHandler = new ExplainHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_explain);

		mWebView = findViewById(R.id.webView);
		getWebUrl();
	}

	private void getWebUrl() {
		HashMap<String, String> param = new HashMap<>();

		param.put("channel", "integral_explain");
		NetworkManager.getInstance(getApplicationContext()).asyncPostRequest(APIProtocol.INTEGRAL_EXPLAIN, param, null,
				new JSONInterpret() {

					@Override
					public void sidInvalid() {

					}

					@Override
					public void networkException(NetworkException ne) {

					}

					@Override
					public void noNetwork() {

					}

					@Override
					public void launchProgress() {

					}

					@Override
					public void interpret(String json) {
						LogUtil.d("getWebUrl", "interpret json---" + json);
						Response response = JsonUtil.getResponseBean(json);
						if (response.getCode() == 0) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(json);
								// The "obj" member is read as a string and parsed again as its own
								// JSON object, from which "url" is taken. Parse errors are only
								// printed and load nothing.
								mWebUrl = new JSONObject(jsonObject.getString("obj")).getString("url");
								// An empty URL sends no message, which leaves the WebView blank.
								if (!TextUtils.isEmpty(mWebUrl)) {
									mHandler.sendEmptyMessage(MSG_GET_WEB_URL_SUCCESSFUL);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void cancelProgress() {

					}
				});
	}

	private static class ExplainHandler extends Handler {
		/**
		 * A weak reference, so a queued message does not keep a finished activity alive. If the
		 * activity has been collected or is finishing, handleMessage returns without touching the
		 * WebView.
		 */
		private WeakReference<IntegralExplainActivity> ref;

		ExplainHandler(IntegralExplainActivity act) {
			ref = new WeakReference<>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			IntegralExplainActivity act = ref.get();
			if (act == null || act.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case MSG_GET_WEB_URL_SUCCESSFUL:
				act.mWebView.loadUrl(act.mWebUrl);
				break;

			default:
				break;
			}
		}
	}
}
