package com.dramevel.snslib.sinaweibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Base of the Weibo open API calls: keeps the app key and sends a request asynchronously through
 * the SDK's runner; the access token is taken but no request carries it.
 */
public abstract class AbsOpenAPI {
    protected Context mContext;
    protected String mAppKey;

    public AbsOpenAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        mContext = context;
        mAppKey = appKey;
    }

    protected void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        new AsyncWeiboRunner(mContext).requestAsync(url, params, httpMethod, listener);
    }
}
