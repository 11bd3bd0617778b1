// Stand-in for the classroom SDK's UI helpers (com.utils.UIUtils).
package com.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UIUtils {

    /** Shows a toast from any thread: the toast is posted to the main looper. */
    public static void showToastMessage(final Context context, final int resId, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, duration).show();
            }
        });
    }
}
