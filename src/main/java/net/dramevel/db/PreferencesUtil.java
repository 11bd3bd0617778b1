package net.dramevel.db;

import android.content.Context;
import android.content.SharedPreferences;

import net.dramevel.KooApplication;

/**
 * The signed-in user's session and settings, kept in the private preferences file "user_info".
 * Every getter answers "" or false when nothing is stored, which means logged out.
 */
public class PreferencesUtil {
    private static final String FILE = "user_info";
    private static final String KEY_SID = "sid";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_VIP_INFO = "vipInfo";
    private static final String KEY_PUSH_ID_SAVED = "pushIdSaved";
    private static final String KEY_CAN_DOWNLOAD_NO_WIFI = "canDownloadNoWifi";

    private static SharedPreferences prefs() {
        return KooApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getSid() {
        return prefs().getString(KEY_SID, "");
    }

    public static void setSid(String sid) {
        prefs().edit().putString(KEY_SID, sid).apply();
    }

    public static String getUserId() {
        return prefs().getString(KEY_USER_ID, "");
    }

    public static void setUserId(String userId) {
        prefs().edit().putString(KEY_USER_ID, userId).apply();
    }

    /** The server's vipType: "2" or "3" get the SVIP price. */
    public static String getVipInfo() {
        return prefs().getString(KEY_VIP_INFO, "");
    }

    public static void setVipInfo(String vipInfo) {
        prefs().edit().putString(KEY_VIP_INFO, vipInfo).apply();
    }

    /** Marks that the server has the push alias of the signed-in user. */
    public static void savePushId() {
        prefs().edit().putBoolean(KEY_PUSH_ID_SAVED, true).apply();
    }

    /** Whether downloads may use mobile data. */
    public static boolean getCanDownloadNoWifi() {
        return prefs().getBoolean(KEY_CAN_DOWNLOAD_NO_WIFI, false);
    }

    public static void setCanDownloadNoWifi(boolean can) {
        prefs().edit().putBoolean(KEY_CAN_DOWNLOAD_NO_WIFI, can).apply();
    }

    /** Forgets the stored login and settings, so the next login starts from an empty state. */
    public static void clearData() {
        prefs().edit().clear().apply();
    }
}
