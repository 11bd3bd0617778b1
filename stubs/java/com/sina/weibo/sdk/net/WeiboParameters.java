// Stand-in for the Sina Weibo SDK's request parameters (com.sina.weibo.sdk.net.WeiboParameters): no request goes out here, so the app key is not kept.
package com.sina.weibo.sdk.net;

public class WeiboParameters {

    public WeiboParameters(String appKey) {
    }
}
