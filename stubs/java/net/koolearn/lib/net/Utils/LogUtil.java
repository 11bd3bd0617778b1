// Stand-in for the koolearn network library's log helper (net.koolearn.lib.net.Utils.LogUtil).
package net.koolearn.lib.net.Utils;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
