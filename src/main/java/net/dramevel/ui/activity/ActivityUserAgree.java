/*
 * Displays the registration agreement page from the API domain in a WebView with JavaScript
 * enabled, and keeps followed links inside the same WebView.
 */
package net.dramevel.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.dramevel.R;
import net.dramevel.protocol.APIProtocol;

public class ActivityUserAgree extends BaseActivity {
	
	WebView mWebView_user_agree;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agree);
		
		mWebView_user_agree=findViewById(R.id.webView_user_agree);
		mWebView_user_agree.getSettings().setJavaScriptEnabled(true);
		// Loading starts before the client is set; links followed later still go through the
		// client below.
		mWebView_user_agree.loadUrl(APIProtocol.get().getAPI_DOMAIN() + "/login/toRegisterClaim");
		
		mWebView_user_agree.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
	}

}
