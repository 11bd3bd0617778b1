// Stand-in for the koolearn network library's device/app info helper (net.koolearn.lib.net.Utils.CommonUtil); no member throws.
package net.koolearn.lib.net.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.util.HashMap;

public class CommonUtil {

    /** Protocol version sent as protocol_version. */
    private static final int HTTP_VERSION = 1;

    /** Screen width and height in pixels under the two given keys. */
    public static HashMap<String, Integer> initScreenSize(Context context, String widthKey, String heightKey) {
        int width = 0;
        int height = 0;
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
        } catch (RuntimeException e) {
            // keeps 0 x 0
        }
        HashMap<String, Integer> map = new HashMap<>();
        map.put(widthKey, width);
        map.put(heightKey, height);
        return map;
    }

    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return String.valueOf(context.getPackageManager().getApplicationLabel(info));
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** versionName, or "" when unknown. */
    public static String getCurVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getHttpVersion(Context context) {
        return HTTP_VERSION;
    }

    /** ANDROID_ID (no phone permission needed), or "". */
    public static String getDeviceID(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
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
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    /** The WebView user agent, else the system http.agent, else "". */
    public static String getUserAgent(Context context) {
        try {
            String ua = WebSettings.getDefaultUserAgent(context);
            if (ua != null) {
                return ua;
            }
        } catch (Throwable t) {
            // no WebView here
        }
        return System.getProperty("http.agent", "");
    }

    public static String getVendor(Context context) {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    /** The channel from the manifest's UMENG_CHANNEL meta-data (string or int), or "". */
    public static String getChannelByInt(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object channel = meta == null ? null : meta.get("UMENG_CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        try {
            return context.getPackageName();
        } catch (RuntimeException e) {
            return "";
        }
    }
}
