// Stand-in for the Sina Weibo SDK's access token (com.sina.weibo.sdk.auth.Oauth2AccessToken): the type snslib's API calls take; no token is ever issued here.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
}
