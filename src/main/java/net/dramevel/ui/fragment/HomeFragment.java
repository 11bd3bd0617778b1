/*
 * Hosts the home page in a WebView and turns certain links from it into native screens. onCreate
 * builds the page URL from the API domain, onCreateView binds the views, and onViewCreated
 * configures the WebView and pull-to-refresh. Refreshing reloads the same home URL.
 * HomeWebViewClient checks each navigated URL for "type=" markers in a fixed order and starts the
 * matching activity; any other URL is loaded in the same view. onPageFinished stops the refresh
 * spinner.
 */
package net.dramevel.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;

import java.net.URLDecoder;

import net.dramevel.R;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.ui.activity.CourseInformationActivity;
import net.dramevel.ui.activity.SearchActivity;
import net.dramevel.ui.activity.SpecialActivity;
import net.dramevel.ui.activity.VipCourseActivity;
import net.dramevel.utils.Logger;

/**
 * description：首页
 */

public class HomeFragment extends BaseFragment {


    /**
     * 首页URL
     */
    private String mHomeUrl;


    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;//下拉刷新

    /**
     * 视图初始化,设置URL
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL is fixed once per fragment instance, and refresh always returns to it.
        mHomeUrl = APIProtocol.get().getAPI_DOMAIN() + "/views/home/home.html?from=app";
        Logger.d("mHomeUrl---" + mHomeUrl);
    }

    /**
     * 加载视图
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not taken from the
        // container.
        View view = inflater.inflate(R.layout.fragment_home, null);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * 创建实例
     *
     * @return
     */
    public static HomeFragment getInstant() {

        return new HomeFragment();
    }


    /**
     * 视图创建完成后进行视图配置
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //webView初始化配置
        initWebView();

        //下拉刷新配置
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.text_selector_color));
        // Reloads mHomeUrl rather than the current page, so any navigation inside the WebView is
        // dropped. The spinner is cleared in onPageFinished.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            /**
             * 刷新
             */
            @Override
            public void onRefresh() {
                mWebView.loadUrl(mHomeUrl);
            }
        });

    }


    /**
     * webView初始化配置
     */
    private void initWebView() {
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        //设置WebView是否支持多屏窗口
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Caps the app cache at 8 * 1024 * 1024 = 8 MB and stores it in the app's cache directory.
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        //设置WebView是否允许访问文件数据
        mWebSettings.setAllowFileAccess(true);
        //设置WebView是否使用其内置的变焦机制
        mWebSettings.setBuiltInZoomControls(true);
        //设置WebView加载插件的模式
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        //不使用缓存
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置webView在Activity一次会话中保存密码
        mWebView.getSettings().setSavePassword(true);
        //设置webView是否保存表单数据
        mWebSettings.setSaveFormData(true);
        //设置DOM存储API是否可用
        mWebSettings.setDomStorageEnabled(true);
        // Uses narrow columns together with a wide viewport and overview mode, so pages open
        // zoomed out to fit the screen width.
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置viewport是否应该被使用
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);

        //安全加固
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        //安全加固
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);

        //设置自定义的WebViewClient处理各种webView的处理程序
        mWebView.setWebViewClient(new HomeWebViewClient());
        WebChromeClient webChromeClient = new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress){
                super.onProgressChanged(view, newProgress);
            }
        };
        if (!(mWebView instanceof WebView)) {
            mWebView.setWebChromeClient(webChromeClient);
        } else {
            VdsAgent.setWebChromeClient(mWebView, webChromeClient);
        }

        // setMixedContentMode is only available from API 21, so older devices keep their default
        // handling.
        if(Build.VERSION.SDK_INT >= 21){
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.loadUrl(mHomeUrl);
    }

    /**
     * 自定义WebViewClient
     */
    private class HomeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("shouldOverrideUrlLoading---" + url);

            if (url.contains("type=freeVideo")) {//免费直播
                Intent free_living = new Intent(getActivity(), SearchActivity.class);
                free_living.putExtra("free_living", true);
                startActivity(free_living);

            } else if (url.contains("type=search")) {//搜索
                startActivity(new Intent(getActivity(), SearchActivity.class));
            } else if (url.contains("type=courseDetailed")) {//课程简介
                int index;
                String substring_url = "";

                try {
                    // The text after "productId=" (10 characters) up to the next "&" is parsed.
                    // For "...productId=123&from=app" this gives 123.
                    index = url.indexOf("productId=");
                    substring_url = url.substring(index + 10).split("&")[0];
                    Intent intent_courseDetail = new Intent(getActivity(), CourseInformationActivity.class);
                    intent_courseDetail.putExtra("course_detail_id", Integer.parseInt(substring_url));
                    startActivity(intent_courseDetail);
                } catch (NumberFormatException exception) {
                    Logger.d("NumberFormatException happened in HomeFragment 123-129");
                }
            } else if (url.contains("type=vipCourse")) {//vip课程
                startActivity(new Intent(getActivity(), VipCourseActivity.class));
            } else if (url.contains("type=allCourse")) {//全部课程
                Intent allCourse = new Intent(getActivity(), SearchActivity.class);
                allCourse.putExtra("all_course", true);
                startActivity(allCourse);
            } else if (url.contains("type=vipSpecial")) {//vip专题
                int index;
                String substring_url = "";
                // Everything after "url=", including any later parameters, is taken and
                // URL-decoded. For example, "...type=special&url=a%2Fb" gives "a/b".
                index = url.indexOf("url=");
                substring_url = url.substring(index + 4);

                Intent intent_special = new Intent(getActivity(), SpecialActivity.class);
                intent_special.putExtra("vip_special", true);
                Logger.d("vipSpecial---" + URLDecoder.decode(substring_url));
                intent_special.putExtra("special_url", URLDecoder.decode(substring_url));
                startActivity(intent_special);
            } else if (url.contains("type=special")) {//专题
                int index;
                String substring_url = "";
                index = url.indexOf("url=");
                substring_url = url.substring(index + 4);

                Intent intent_special = new Intent(getActivity(), SpecialActivity.class);
                Logger.d("type=special---" + URLDecoder.decode(substring_url));
                intent_special.putExtra("special_url", URLDecoder.decode(substring_url));
                startActivity(intent_special);


            } else {//如不符合上述跳转方式，其他的url继续加载
                view.loadUrl(url);

            }
            return true;

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load, so a page with a certificate problem is not shown.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            Logger.d("WebViewClient---onPageFinished");
            // The spinner is cleared only when a pull-to-refresh is active, so ordinary link loads
            // leave it alone.
            if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
                mSwipeRefresh.setRefreshing(false);
            }

        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d("WebViewClient---onPageStarted");
        }

    }


}
