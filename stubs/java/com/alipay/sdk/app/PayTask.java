// Stand-in for Alipay's payment task (com.alipay.sdk.app.PayTask), a billing stand-in: it answers unpaid unless a test set another answer; a paid answer first notifies the shop as Alipay's server would.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class PayTask {

    /** Alipay's answer when the user leaves the cashier without paying (6001). */
    public static final String RESULT_UNPAID = "resultStatus={6001};memo={};result={}";

    private static String sNextResult;

    public PayTask(Activity activity) {
    }

    /**
     * Called from a worker thread; answers the result a test set (once), else unpaid. Before a paid
     * answer (9000) it posts the order info's out_trade_no to its notify_url.
     */
    public String pay(String orderInfo) {
        String result;
        synchronized (PayTask.class) {
            result = sNextResult != null ? sNextResult : RESULT_UNPAID;
            sNextResult = null;
        }
        if (result.contains("resultStatus={9000}")) {
            notifyShop(orderInfo);
        }
        return result;
    }

    private static void notifyShop(String orderInfo) {
        String tradeNo = "", notifyUrl = null;
        try {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (pair.startsWith("out_trade_no=")) tradeNo = value;
                if (pair.startsWith("notify_url=")) notifyUrl = value;
            }
            if (notifyUrl == null) return;
            HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(("out_trade_no=" + URLEncoder.encode(tradeNo, "UTF-8")).getBytes("UTF-8"));
            }
            Log.d("PayTask", "notify " + notifyUrl + " " + tradeNo + ": " + conn.getResponseCode());
            conn.disconnect();
        } catch (Exception e) {
            Log.d("PayTask", "notify failed: " + e);
        }
    }

    /** For tests only: the answer of the next pay call. */
    public static synchronized void setNextResult(String result) {
        sNextResult = result;
    }
}
