package net.dramevel.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gkdownload.GKPlayBackDownload;
import com.rtmp.BaseClass.BaseClassParams;

import net.dramevel.R;
import net.dramevel.TestSupport;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.db.DbManager;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.ui.activity.CourseInformationActivity;
import net.dramevel.ui.activity.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Helpers of the learning tests: owned courses, the my-courses tab, a course's schedule. */
abstract class LearningSupport extends TestSupport {

    @Before
    public void freshSdk() throws Exception {
        BaseClassParams.isPlayGK = false;
        Field f = GKPlayBackDownload.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null); // the downloader of an earlier test holds that test's listeners and storage
        server.classDataChunkDelayMillis = 0;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The user's rows of offNow as "course_id:off_status", in insertion order. */
    static String offNow() {
        SQLiteDatabase db = DbManager.getOffNowHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        try (Cursor c = db.rawQuery("select course_id, off_status from offNow where userId=? order by _id", new String[]{PreferencesUtil.getUserId()})) {
            while (c.moveToNext()) sb.append(sb.length() == 0 ? "" : ",").append(c.getString(0)).append(':').append(c.getInt(1));
        }
        return sb.toString();
    }

    /** The texts of the dialog showing last, or "". */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /** Taps a button of the dialog showing last. */
    static void tapDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /** Claims free courses on the server for the logged-in user. */
    static void claim(int... productIds) throws Exception {
        for (int id : productIds) post("/api/product/free", "productId=" + id);
    }

    /** The user's points on the server. */
    static int points() throws Exception {
        Matcher m = Pattern.compile("\"totalIntegration\":(\\d+)").matcher(post("/api/user/info", ""));
        m.find();
        return Integer.parseInt(m.group(1));
    }

    /** POSTs a form with the user's sid to the server; returns the reply. */
    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(APIProtocol.get().getAPI_DOMAIN() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("sid=" + PreferencesUtil.getSid() + "&" + form).getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Starts the download of a schedule row by exchanging points, as far as the app's "task added". */
    static void download(View row) {
        ShadowDialog.reset();
        ShadowToast.reset();
        row.findViewById(R.id.image_download).performClick();
        waitFor(() -> dialogText().contains("当前积分"));
        tapDialog(R.id.left_btn);
        waitFor(() -> "已添加1个任务至离线下载中心".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the app on the my-courses tab. */
    static MyCourseFragment openMyCourses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_my_course).performClick();
        settle();
        return (MyCourseFragment) main.getSupportFragmentManager().findFragmentByTag("fg_tag_my_course");
    }

    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens a course's detail and returns the lesson rows of its schedule. */
    static List<View> schedule(int productId) {
        android.content.Intent intent = new android.content.Intent().putExtra("course_detail_id", productId);
        CourseInformationActivity act = Robolectric.buildActivity(CourseInformationActivity.class, intent).setup().get();
        waitFor(() -> !rows(act).isEmpty());
        return rows(act);
    }

    /** The lesson rows of the schedule of a course's detail, laid out as they show now. */
    static List<View> rows(Activity act) {
        List<View> rows = new ArrayList<>();
        for (Fragment f : ((CourseInformationActivity) act).getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseDetailListFragment && f.getView() != null) collectRows(f.getView(), rows);
        }
        return rows;
    }

    /** Lays a list out tall enough to hold all its rows. */
    static <T extends ListView> T tall(T list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    private static void collectRows(View v, List<View> rows) {
        if (v instanceof ListView) {
            ListView list = tall((ListView) v);
            for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectRows(((ViewGroup) v).getChildAt(i), rows);
        }
    }
}
