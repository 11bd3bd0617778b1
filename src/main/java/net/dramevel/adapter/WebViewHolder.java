package net.dramevel.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.dramevel.R;

/**
 * Holds the course detail WebView. The content is loaded only when it differs from the last one,
 * so rebinding the reused holder does not reload the page.
 */
public class WebViewHolder extends RecyclerView.ViewHolder {
    private final WebView webView;
    private String mUrl;

    public WebViewHolder(View v) {
        super(v);
        webView = v.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    public void setUrl(String url) {
        if (TextUtils.isEmpty(url) || url.equals(mUrl)) {
            return;
        }
        mUrl = url;
        webView.loadUrl(url);
    }
}
