/*
 * Shows a web page whose address arrives in the "special_url" extra, with a title and, when
 * "vip_special" is set, a button that leads to the VIP screen. initWebView configures the WebView
 * and loads the page. HomeWebViewClient then intercepts every navigation: links with type=buyVip,
 * type=buySvip or type=courseDetailed open native screens, and any other link loads in the same
 * WebView. Screens that need a session open login instead whenever the stored sid is empty.
 */
package net.dramevel.ui.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import net.dramevel.R;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;

public class SpecialActivity extends BaseActivity {
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.text_special_top)
    TextView mText_special_top;
    @BindView(R.id.text_my_vip)
    TextView mText_my_vip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);
        ButterKnife.bind(this);

        // Defaults to false when the extra is absent, giving the plain "专题" title with no VIP
        // button.
        boolean vip_special = getIntent().getBooleanExtra("vip_special", false);
        String url = getIntent().getStringExtra("special_url");
        // Without a URL there is nothing to show, so the screen shows a toast and closes at once.
        if (url != null) {
            initWebView(url);
            if (vip_special) {
                mText_special_top.setText("会员特权");
                mText_my_vip.setVisibility(View.VISIBLE);
                mText_my_vip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // The sid is read at click time, so a login made after the page opened is
                        // taken into account.
                        if (!TextUtils.isEmpty(PreferencesUtil.getSid())) {
                            startActivity(new Intent(mActivity, MyVipActivity.class));
                        } else {
                            startActivity(new Intent(mActivity, LoginActivity.class));
                        }
                    }
                });
            } else {
                mText_my_vip.setVisibility(View.GONE);
                mText_special_top.setText("专题");
            }
        } else {
            ToastUtil.showToast(mActivity, "数据加载失败，请重试!");
            finish();
        }

    }


    /**
     * All settings are applied before loadUrl at the end, so the first page load already uses
     * them.
     */
    private void initWebView(String url) {
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        // LOAD_NO_CACHE makes each load fetch from the network instead of the HTTP cache.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setSavePassword(true);
        mWebSettings.setSaveFormData(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);

        // Set before loading, so even the first link the page follows goes through
        // HomeWebViewClient.
        mWebView.setWebViewClient(new HomeWebViewClient());

        WebChromeClient wvcc = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };
        if (!(mWebView instanceof WebView)) {
            mWebView.setWebChromeClient(wvcc);
        } else {
            VdsAgent.setWebChromeClient(mWebView, wvcc);
        }

        // 从 Android 5.0开始 WebView默认不支持同时加载Https和Http混合模式
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above mixed content is forbidden outright, so HTTP resources on an
            // HTTPS page are blocked.
            mWebView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.loadUrl(url);

    }

    private class HomeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("card_style---" + url);
            if (url.contains("type=buyVip")) {
                if (TextUtils.isEmpty(PreferencesUtil.getSid())) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    Intent intent = new Intent(mActivity, BuyVipConfirmActivity.class);
                    // Card style 1 is used for buyVip links and 2 for buySvip links.
                    intent.putExtra("vip_card_style", 1);
                    startActivity(intent);
                }
            } else if (url.contains("type=buySvip")) {
                if (TextUtils.isEmpty(PreferencesUtil.getSid())) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    Intent intent = new Intent(mActivity, BuyVipConfirmActivity.class);
                    intent.putExtra("vip_card_style", 2);
                    startActivity(intent);
                }
            } else if (url.contains("type=courseDetailed")) {
                // Adding 10 skips the ten characters of "productId=". For
                // "...type=courseDetailed&productId=42&x=1" this yields "42".
                int index = url.indexOf("productId=");
                // The id ends at the next parameter; a link without a number opens nothing.
                String productId = url.substring(index + 10).split("&")[0];
                try {
                    Intent intent = new Intent(mActivity, CourseInformationActivity.class);
                    intent.putExtra("course_detail_id", Integer.parseInt(productId));
                    startActivity(intent);
                } catch (NumberFormatException e) {
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any certificate error cancels the load, so the page is not shown.
            handler.cancel();
        }
    }


}
