/*
 * Lets the user enter an invite code for a VIP item, checks it with the server and returns the
 * discount amount to the caller. onCreate requires a non-zero vip_id_invite extra; without one it
 * shows a toast and finishes before any layout is set. The complete button posts the code and vip
 * id. The network callbacks hand their results to CountHandler, which either shows a toast or sets
 * RESULT_OK with the code and amount and finishes.
 */
package net.dramevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.dramevel.R;
import net.dramevel.bean.Response;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请码输入界面 校验邀请码
 *
 */
public class ActivityInviteCount extends BaseActivity {
	private EditText mEdit_code;
	private TextView mText_complete;
	/**
	 * Decimal string of the vip_id_invite extra; it stays empty only when onCreate took the
	 * failure branch.
	 */
	private String mVipId = "";
	/**
	 * Created during activity construction, so the handler binds to the main looper and
	 * handleMessage runs on the UI thread.
	 */
	private CountHandler mHandler = new CountHandler(this);
	/**
	 * Message id for a parsed discount amount; msg.obj carries the amount string.
	 */
	private static final int MSG_GET_INVITE_COUNT_SUCCESS = 0x0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0 is the default when the extra is missing, so an id of 0 is treated as missing.
		long id = getIntent().getLongExtra("vip_id_invite",0);
		if(id!=0){
			mVipId = String.valueOf(id);
			Logger.d("ActivityInviteCount mVip id === "+ mVipId);
			setContentView(R.layout.activity_invite_count);
			initView();
		}
		else{
			ToastUtil.showToast(mActivity,"获取数据失败，请重试");
			finish();
		}

	}

	private void initView(){
		mText_complete = findViewById(R.id.text_complete);
		mEdit_code = findViewById(R.id.edit_invite_code);
		mText_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				// Empty input is rejected locally and no request is sent.
				if(TextUtils.isEmpty(VdsAgent.trackEditTextSilent(mEdit_code))){
					ToastUtil.showToast(mActivity,"请输入邀请码");
				}
				else{
					checkCode();		//验证邀请码
				}
			}
		});
	}

	private void checkCode(){
		HashMap<String,String> param = new HashMap<>();
		param.put("inviteCode",VdsAgent.trackEditTextSilent(mEdit_code).toString());
		// vipId is sent only when set; otherwise onCreate has already finished the activity.
		if(!TextUtils.isEmpty(mVipId)){
			param.put("vipId",mVipId);
		}
		NetworkManager.getInstance(getApplicationContext()).asyncPostRequest(APIProtocol.CHECK_INVITE_CODE, param, null, new JSONInterpret() {
			@Override
			public void interpret(String data) {
				Log.d("checkCode"," interpret--"+data);

				Response response = JsonUtil.getResponseBean(data);
				// Code 0 means the code was accepted; any other code shows the server's message as
				// a toast.
				if(response.getCode() == 0){
					// content 与 data 都是嵌套的 JSON 字符串，优惠面额在 reliefamount 中
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(data);
						// Each level is parsed again from its string value. If a field is missing
						// at any level, a JSONException is thrown, which is only printed: no
						// message is sent and the screen stays as it is, with no toast.
						String temp_content = new JSONObject(jsonObject.getString("content")).getString("data");
						String count = new JSONObject(temp_content).getString("reliefamount");
						Log.d("checkCode","count---"+count);
						if(count!= null){
							// The amount goes to the handler, so the result intent is built on the
							// UI thread.
							mHandler.obtainMessage(MSG_GET_INVITE_COUNT_SUCCESS,count).sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else{
					//验证失败
					mHandler.obtainMessage(MSG_ID_SHOW_TOAST,response.getMessage()).sendToTarget();
				}
			}

			@Override
			public void networkException(NetworkException e) {
				// MSG_ID_SHOW_TOAST means "show msg.obj as a toast". It is shared by server
				// failures, network errors and no network.
				mHandler.obtainMessage(MSG_ID_SHOW_TOAST,getResources().getString(R.string.code_network_exception)).sendToTarget();

			}

			@Override
			public void noNetwork() {
				mHandler.obtainMessage(MSG_ID_SHOW_TOAST,getResources().getString(R.string.code_no_network)).sendToTarget();
			}

			@Override
			public void launchProgress() {

			}

			@Override
			public void cancelProgress() {

			}

			@Override
			public void sidInvalid() {

			}
		});
		
	}

	/**
	 * 邀请码控制handler
	 */
	private static class CountHandler extends Handler{
		private WeakReference<ActivityInviteCount> ref;
		private ActivityInviteCount act;

		CountHandler(ActivityInviteCount activityInviteCount){
			ref = new WeakReference<ActivityInviteCount>(activityInviteCount);
			act = ref.get();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case MSG_ID_SHOW_TOAST:	//显示提示信息
					ToastUtil.showToast(act,(String)msg.obj);
					break;
				case MSG_GET_INVITE_COUNT_SUCCESS:
					String count = (String)msg.obj;
					Intent intent = new Intent();
					// The code is read from the edit box again when the message is handled, so the
					// returned code is whatever the field holds at that moment.
					intent.putExtra("inviteCode",VdsAgent.trackEditTextSilent(act.mEdit_code).toString());
					intent.putExtra("count",count);
					// The caller reads this activity's result as RESULT_OK with the extras
					// inviteCode and count.
					act.setResult(RESULT_OK,intent);
					act.finish();
					break;
			}
		}
	}
}
