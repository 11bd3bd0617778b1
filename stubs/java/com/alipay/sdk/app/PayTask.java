// Stand-in for Alipay's payment task (com.alipay.sdk.app.PayTask), a billing stand-in: it answers unpaid unless a test set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Alipay's answer when the user leaves the cashier without paying (6001). */
    public static final String RESULT_UNPAID = "resultStatus={6001};memo={};result={}";

    private static String sNextResult;

    public PayTask(Activity activity) {
    }

    /** Called from a worker thread; answers the result a test set (once), else unpaid. */
    public String pay(String orderInfo) {
        synchronized (PayTask.class) {
            String result = sNextResult != null ? sNextResult : RESULT_UNPAID;
            sNextResult = null;
            return result;
        }
    }

    /** For tests only: the answer of the next pay call. */
    public static synchronized void setNextResult(String result) {
        sNextResult = result;
    }
}
