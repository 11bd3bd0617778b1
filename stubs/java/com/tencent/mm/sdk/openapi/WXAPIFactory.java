// Stand-in for the old WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory): a plain installed WeChat that accepts each request, logs it and pays nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean registerApp(String id) {
                return true;
            }

            /** Accepts the request and logs it; nothing is shared or paid. */
            @Override
            public boolean sendReq(BaseReq req) {
                Log.d("WXAPI", req instanceof PayReq ? "pay request, prepayId " + ((PayReq) req).prepayId
                        : "share request, transaction " + req.transaction);
                return true;
            }
        };
    }
}
