package net.dramevel.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread where every caller is. The application context is used,
 * so a toast may follow finish().
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
