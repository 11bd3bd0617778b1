// Stand-in for the koolearn network library's device/app info helper (net.koolearn.lib.net.Utils.CommonUtil).
package net.koolearn.lib.net.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.util.HashMap;

public class CommonUtil {

    /** Protocol version sent as protocol_version. */
    private static final int HTTP_VERSION = 1;

    /** Screen width and height in pixels under the two given keys. */
    public static HashMap<String, Integer> initScreenSize(Context context, String widthKey, String heightKey) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        HashMap<String, Integer> map = new HashMap<>();
        map.put(widthKey, dm.widthPixels);
        map.put(heightKey, dm.heightPixels);
        return map;
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }

    /** versionName, or "" when unknown. */
    public static String getCurVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getHttpVersion(Context context) {
        return HTTP_VERSION;
    }

    /** ANDROID_ID (no phone permission needed). */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Apps can no longer read the MAC address, so this is "" (unknown). */
    public static String getMacAddress(Context context) {
        return "";
    }

    public static String getDeviceType(Context context) {
        return "android";
    }

    public static int getSdkVersion(Context context) {
        return Build.VERSION.SDK_INT;
    }

    public static String getManufacturer(Context context) {
        return Build.MANUFACTURER;
    }

    /** The WebView user agent. */
    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    public static String getVendor(Context context) {
        return Build.BRAND;
    }

    /** The channel from the manifest's UMENG_CHANNEL meta-data (string or int). */
    public static String getChannelByInt(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
