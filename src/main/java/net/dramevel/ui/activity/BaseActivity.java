/*
 * Base class for the app's activities. onCreate stores the instance in mActivity and styles the
 * status bar. onResume and onPause bracket each screen with analytics page start and end calls and
 * push library resume and pause calls, all keyed by the runtime class name. Subclasses also
 * inherit helpers: network checks, push alias registration that reports the alias to the server,
 * input validation, toggling of loading, fail and empty views, course deletion from the local
 * database and keyboard hiding. sendPushId and deleteCourseAfterAffirm read mActivity, so they
 * need onCreate to have run first.
 */
package net.dramevel.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dramevel.bean.CourseProduct;
import net.dramevel.db.DbManager;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.Logger;
import net.dramevel.utils.StatusBarUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;
import net.koolearn.lib.net.Utils.MD5Util;

public class BaseActivity extends FragmentActivity {
    /**
     * Set to this in onCreate; null until a subclass has called super.onCreate.
     */
    protected Activity mActivity;
    /**
     * Message codes shared with subclasses, numbered 1000 to 1006; this class never reads them.
     */
    public static final int MSG_ID_SHOW_TOAST = 1000;
    public static final int MSG_ID_SID_INVALID = 1001;
    public static final int MSG_ID_LOADING = 1002;
    public static final int MSG_ID_NO_DATA = 1003;
    public static final int MSG_ID_LOADING_FAIL = 1004;
    public static final int MSG_ID_LOADING_SUCCESSFUL = 1005;
    public static final int MSG_ID_LOADING_MORE_SUCCESSFUL = 1006;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = this;
        StatusBarUtil.setStatusBar(this);
    }

    /**
     * Checks only the cellular network. The result is false for a null context, or when the device
     * reports no mobile network info, as on a device without a mobile radio.
     */
    public static boolean isMobConnected(Context context) {
        boolean result = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null && networkInfo.isConnected()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same check as isMobConnected but for Wi-Fi; true only when the Wi-Fi network is connected.
     */
    public static boolean isWifiUse(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name is the runtime class, so each subclass is reported as its own page and
        // matches the onPageStart in onResume.
        MobclickAgent.onPageEnd(getClass().getName()); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the page that onPause closes with the same class name.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    /**
     * 设置推送别名，成功后上报给服务器
     */
    protected void setPushId(final String userId, final String sid) {
        // The alias is the MD5 of userId with "zz" appended, so userId "42" hashes "42zz". The
        // result code is not checked; only a non-empty alias leads to sendPushId.
        JPushInterface.setAlias(getApplicationContext(), MD5Util.MD5(userId + "zz"),
                new TagAliasCallback() {
                    @Override
                    public void gotResult(int code, String alias, Set<String> tags) {
                        Logger.d("result code : " + alias);
                        if (!TextUtils.isEmpty(alias)) {
                            sendPushId(sid, alias);
                        }
                    }
                });
    }

    /**
     * Posts sid, the alias as push_id, and "android" to UPDATE_PUSH_ID. Only a response reaching
     * interpret marks the push id as saved.
     */
    private void sendPushId(String sid, String push_id) {
        HashMap<String, String> param = new HashMap<>();
        param.put("sid", sid);
        param.put("push_id", push_id);
        param.put("platform", "android");
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.UPDATE_PUSH_ID, param, null, new JSONInterpret() {

            @Override
            public void interpret(String paramString) {
                Logger.d("sendPushId interpret json---" + paramString);
                // Runs for any response body; its content is only logged, never checked.
                PreferencesUtil.savePushId();
            }

            @Override
            public void sidInvalid() {

            }

            @Override
            public void launchProgress() {

            }

            @Override
            public void cancelProgress() {

            }

            // Errors, missing network and an invalid sid are all ignored, so a failed report is
            // dropped silently.
            @Override
            public void networkException(NetworkException paramNetworkException) {

            }

            @Override
            public void noNetwork() {

            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler; the view itself is ignored.
     */
    public void onBack(View v) {
        onBackPressed();
    }


    /**
     * 匹配正则表达式
     */
    public static boolean limitString(String xm) {
        // The whole string must be one or more ASCII letters, digits or CJK ideographs from U+4E00
        // to U+9FA5. For example, "abc中1" matches, "a b" fails on the space and "" fails. A null
        // argument throws.
        String regex = "^[A-Za-z0-9\u4e00-\u9fa5]+$";
        Pattern mPattern = Pattern.compile(regex);
        Matcher matcher = mPattern.matcher(xm);
        return matcher.matches();
    }

    /**
     * 共同的处理列表显示隐藏 view_loading,view_loading_fail,view_empty
     */
    public void showView(View view_loading, View view_loading_fail, View view_empty, boolean isLoading, boolean isLoading_Fail, boolean isEmpty) {
        // A null view is skipped. The flags are independent, so several views can be visible at
        // once or none.
        if (view_loading != null) {
            view_loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
        if (view_loading_fail != null) {
            view_loading_fail.setVisibility(isLoading_Fail ? View.VISIBLE : View.GONE);
        }
        if (view_empty != null) {
            view_empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 确定删除课程列表
     */
    public void deleteCourseAfterAffirm(ArrayList<CourseProduct> mArray_course) {
        // Deletes each listed course row whose course_id and userId match the current user, so
        // rows of other users with the same course stay. An empty list deletes nothing.
        SQLiteDatabase db = DbManager.getHelper(mActivity).getWritableDatabase();
        for (int i = 0; i < mArray_course.size(); i++) {
            Logger.d("mArray_course is checked:---" + mArray_course.get(i).getName());
            DbManager.deleteData(db, "course", "course_id=? and userId=?", new String[]{String.valueOf(mArray_course.get(i).getProductId()), PreferencesUtil.getUserId()});
        }
    }


    /**
     * 关闭软键盘
     */
    public static void closeBoard(Context mContext) {
        // Hides the keyboard of the activity's window; a hidden keyboard stays hidden.
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        if (imm.isActive()) {
            // 如果开启
            imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }


}
