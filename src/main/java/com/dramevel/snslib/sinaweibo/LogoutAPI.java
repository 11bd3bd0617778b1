/*
 * Ends a Sina Weibo session by asking the server to revoke OAuth2 authorization, reusing the
 * parent API class for the app key, token and asynchronous request handling.
 */
package com.dramevel.snslib.sinaweibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class LogoutAPI extends AbsOpenAPI {
    private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";
    
    public LogoutAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }
    
    public void logout(RequestListener listener) {
        // The request body holds only parameters built from the app key; the outcome reaches the
        // caller through the listener rather than a return value.
        requestAsync(REVOKE_OAUTH_URL, new WeiboParameters(mAppKey), "POST", listener);
    }
}
