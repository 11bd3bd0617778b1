/*
 * Shows one of two web pages in a WebView, chosen by the boolean "help_center" intent extra:
 * APIProtocol.HELP_CENTER with mRelative_free hidden, or the chat page in url with it shown.
 * onCreate inflates the layout and binds the views before initWebView configures the settings,
 * installs the clients and loads the page. MyWebViewClient then takes over navigation inside the
 * page. It closes the activity on a "type=goback" link, hands "tel" links to the dialer and loads
 * no other link. It also cancels any load that hits an SSL error.
 */
package net.dramevel.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;

import net.dramevel.R;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.Logger;

public class AssistActivity extends BaseActivity{
    /**
     * Both fields are filled by ButterKnife.bind in onCreate and stay null until then.
     */
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.relative_free)
    RelativeLayout mRelative_free;
    /**
     * Page loaded when the help_center extra is false or missing.
     */
    String url="https://www.sobot.com/chat/h5/index.html?sysNum" +
            "=YOUR_SYS_NUM&source=2&groupId=YOUR_GROUP_ID";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assist);
        // Must follow setContentView so the bound ids exist in the inflated layout; initWebView
        // dereferences both fields right after.
        ButterKnife.bind(this);
        // A missing extra reads as false, which selects the chat page.
        boolean help_center = getIntent().getBooleanExtra("help_center", false);
        initWebView(help_center);
    }


    private void initWebView(boolean help_center) {
        //WebView加载web资源
        //获取WebSettings对象用来配置WebView
        WebSettings mWebSettings;
        mWebSettings = mWebView.getSettings();
        //启用javascript脚本
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        // 设置支持缩放
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        // The cache is ignored, so every load fetches the page from the network.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setSavePassword(true);
        mWebSettings.setSaveFormData(true);// save the form
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Together with overview mode, the page is laid out on a wide viewport and then zoomed out
        // to fit the screen width.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        //设置WebView辅助类,在APP界面中加载网页
        mWebView.setWebViewClient(new MyWebViewClient());
        // Only forwards progress to the default handler; no progress is shown.
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };
        // The client is handed to VdsAgent along with the WebView instead of being set on the
        // WebView directly.
        VdsAgent.setWebChromeClient(mWebView,wvcc);
        // setMixedContentMode exists only from API 21; NEVER_ALLOW blocks HTTP subresources on
        // HTTPS pages.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //加载网页
        if (help_center) {
            // The help center hides mRelative_free, while the chat page below shows it.
            mWebView.loadUrl(APIProtocol.HELP_CENTER);
            mRelative_free.setVisibility(View.GONE);
        } else {
            mWebView.loadUrl(url);
            mRelative_free.setVisibility(View.VISIBLE);
        }

    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Every branch returns true, so the WebView itself never loads a clicked URL; only the two
         * cases below cause any action.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Substring test anywhere in the URL, so both "...?type=goback" and
            // "...&type=goback&x=1" close the activity.
            if(url.contains("type=goback")){
                finish();
            }else{
                Uri uri = Uri.parse(url);
                // The scheme is compared ignoring case, so "TEL:123" also matches; other schemes
                // fall through with no action.
                if ("tel".equalsIgnoreCase(uri.getScheme())) {
                    try{
                        // ACTION_DIAL only opens the dialer with the number filled in; it does not
                        // place the call.
                        Intent intent=new Intent(Intent.ACTION_DIAL, uri);
                        // If no app handles the intent, the exception is swallowed and the tap
                        // does nothing.
                        startActivity(intent);
                    }catch(ActivityNotFoundException e){

                    }
                }
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        	Logger.d("AssistActivity onReceivedSslError");
        	// Cancelling stops the load instead of going past the certificate error, so the page
        	// stays unloaded.
        	handler.cancel();
        }

    }
}
