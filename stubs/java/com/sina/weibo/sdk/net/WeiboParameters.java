// Stand-in for the Sina Weibo SDK's request parameters (com.sina.weibo.sdk.net.WeiboParameters); the app key goes out as "source".
package com.sina.weibo.sdk.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {

    private final String mAppKey;
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public WeiboParameters(String appKey) {
        mAppKey = appKey;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    /** Form/query encoding (UTF-8) of source=appKey and the params; null values are left out. */
    public String encodeUrl() {
        Map<String, String> all = new LinkedHashMap<>();
        all.put("source", mAppKey);
        all.putAll(mParams);
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : all.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
