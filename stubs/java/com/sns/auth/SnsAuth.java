// Stand-in for the QQ/WeChat/Weibo/Baidu sign-in SDKs: answers "not authorized" unless a test sets an answer.
package com.sns.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class SnsAuth {

    public interface Callback {
        void onAuthorized(String uid, String token, String nickname);

        void onNotAuthorized(String platform);
    }

    private static String[] sAnswer;

    private SnsAuth() {
    }

    /**
     * For tests only: the next sign-ins answer authorized with these values; null uid resets.
     */
    public static void setAnswer(String uid, String token, String nickname) {
        sAnswer = uid == null ? null : new String[]{uid, token, nickname};
    }

    /**
     * Answers on the main thread, as the SDKs' callbacks do.
     */
    public static void authorize(Activity activity, final String platform, final Callback callback) {
        final String[] answer = sAnswer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer == null) {
                    callback.onNotAuthorized(platform);
                } else {
                    callback.onAuthorized(answer[0], answer[1], answer[2]);
                }
            }
        });
    }
}
