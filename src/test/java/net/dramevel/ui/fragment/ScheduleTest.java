/*
 * Exercises a course's schedule rows. A replay opens the player with the lesson's room parameters,
 * and a replay cut off by a network drop can be tapped again. Each download is confirmed in a
 * dialog that shows the points balance, joins one offline queue that runs a lesson at a time, and
 * keeps the server's per-lesson download state in line. Helpers from LearningSupport log in, claim
 * courses, return a course's schedule rows and report the queue through offNow as comma-separated
 * lessonId:state pairs in queue order. server.classDataChunkDelayMillis slows or speeds downloads,
 * so a test can catch entries still waiting.
 */
package net.dramevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.widget.Interface.RoomParams;
import com.widget.KooVodMainActivity;

import net.dramevel.R;
import net.dramevel.ui.activity.BuyVipConfirmActivity;
import net.dramevel.ui.activity.IntegralExplainActivity;
import net.dramevel.ui.activity.SpecialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Seed;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest extends LearningSupport {

    @Test
    public void watchReplayFromSchedule() throws Exception {
        logIn("replay");
        claim(101);
        View replay = schedule(101).get(0); // 元音与辅音, three days ago
        Activity detail = (Activity) replay.getContext();
        // The intent is only peeked while waiting, so the get below still finds it.
        replay.findViewById(R.id.image_playing).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Intent room = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(KooVodMainActivity.class.getName(), room.getComponent().getClassName());
        RoomParams params = (RoomParams) room.getSerializableExtra(RoomParams.SERIAL_KEY);
        // Lesson ids are the product id followed by a two-digit index, so the first lesson of
        // course 101 is 10101; the same id must also appear in the query string p.
        assertEquals("10101", params.classId);
        assertTrue(params.p.contains("classId=10101"));
    }

    @Test
    public void replayStartedAsTheNetworkDropsCanBeTappedAgain() throws Exception {
        logIn("dropped");
        claim(101);
        View replay = schedule(101).get(0);
        Activity detail = (Activity) replay.getContext();
        ConnectivityManager cm = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        replay.findViewById(R.id.image_playing).performClick(); // asks for the play params online
        // The network drops right after the tap, before the play params come back, so the SDK's
        // loginerr1 text must show as a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            waitFor(() -> detail.getString(com.gkdemo.gksdk.R.string.loginerr1).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
        // No player was started, and a second tap must start one, so the failure left the button
        // usable.
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
        replay.findViewById(R.id.image_playing).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
    }

    @Test
    public void downloadLessonsOneAtATime() throws Exception {
        logIn("down");
        claim(101);
        // A slow download keeps the first lesson in the queue when the second is added.
        server.classDataChunkDelayMillis = 200;
        MyCourseFragment my = openMyCourses();
        List<View> rows = schedule(101);

        rows.get(0).findViewById(R.id.image_download).performClick();
        // The dialog shows the balance before the charge: 20 here, then 10 after this download.
        waitFor(() -> dialogText().contains("您当前积分：20"));
        tapDialog(R.id.left_btn);
        waitFor(() -> "已添加1个任务至离线下载中心".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10101:0", offNow());
        assertEquals("1", my.mText_off_count.getText().toString());

        ShadowDialog.reset();
        rows.get(1).findViewById(R.id.image_download).performClick();
        waitFor(() -> dialogText().contains("您当前积分：10"));
        tapDialog(R.id.left_btn);
        waitFor(() -> offNow().equals("10101:0,10102:2"));
        waitFor(() -> "2".equals(my.mText_off_count.getText().toString()));
    }

    @Test
    public void queuedDownloadsRunInTurnPastAFailureAndReportTheirOwnState() throws Exception {
        // Ten points on top of the 20 a fresh user shows pay for three downloads at 10 each.
        Seed.addPoints(server, logIn("turns"), 10);
        claim(112);
        // A 1000 ms delay keeps all three queued for the assertion below; 100 ms then lets them
        // run.
        server.classDataChunkDelayMillis = 1000;
        List<View> rows = schedule(112);
        download(rows.get(0));
        download(rows.get(1)); // 作文真题: its live did not take place, so it fails
        download(rows.get(2));
        assertEquals("11201:0,11202:2,11203:2", offNow());
        server.classDataChunkDelayMillis = 100;
        // The first lesson finishes and leaves the list. The failed one stays listed while the
        // third runs, until only the failed one remains.
        waitFor(() -> offNow().equals("11202:6,11203:0"));
        waitFor(() -> offNow().equals("11202:6"));
        waitFor(() -> downloadState(112, 11203) == 4);
        // The server must report 4 for the finished lessons and 5 for the failed one, and the
        // point log must show a refund for it.
        assertEquals(4, downloadState(112, 11201));
        assertEquals(5, downloadState(112, 11202));
        assertTrue(post("/api/integral/list", "page_num=1").contains("离线下载失败退还：作文真题"));
    }

    @Test
    public void downloadConfirmedAfterTheQueueMovedOnIsQueuedForItsLesson() throws Exception {
        Seed.addPoints(server, logIn("late"), 10);
        claim(112);
        server.classDataChunkDelayMillis = 1000;
        List<View> rows = schedule(112);
        download(rows.get(0));
        download(rows.get(2));
        ShadowDialog.reset();
        ShadowToast.reset();
        // The dialog opens while the first download runs and is confirmed only after the queue has
        // moved on to the third lesson.
        rows.get(1).findViewById(R.id.image_download).performClick();
        waitFor(() -> dialogText().contains("您当前积分：10"));
        server.classDataChunkDelayMillis = 100;
        waitFor(() -> offNow().equals("11203:0")); // the first is done and the queued one runs
        server.classDataChunkDelayMillis = 1000;
        tapDialog(R.id.left_btn);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已添加1个任务至离线下载中心", ShadowToast.getTextOfLatestToast());
        // The late lesson goes behind the running one and does not replace it.
        assertEquals("11203:0,11202:2", offNow());
        server.classDataChunkDelayMillis = 0;
        waitFor(() -> offNow().equals("11202:6")); // the queue ends before the next test
    }

    @Test
    public void serverDownloadStateWithNoLocalTaskIsClearedForThatLesson() throws Exception {
        logIn("stale");
        claim(101);
        // This sets a server state for 10102 with no local download behind it; opening the
        // schedule must reset it to 0.
        post("/api/play/downloadState", "knowledge_id=10102&product_id=101&state=1");
        assertEquals(1, downloadState(101, 10102));
        schedule(101);
        waitFor(() -> downloadState(101, 10102) == 0);
    }

    /** The download state the server keeps for a lesson of the user. */
    private static int downloadState(int productId, int lessonId) {
        try {
            // The pattern matches "id":lessonId followed by a comma, so 101 does not match 10102,
            // and [^}]* keeps downloadStatus inside that same object; e.g.
            // {"id":10102,"downloadStatus":1} gives 1.
            Matcher m = Pattern.compile("\"id\":" + lessonId + ",[^}]*\"downloadStatus\":(\\d+)")
                    .matcher(post("/api/product/detail", "product_id=" + productId));
            assertTrue(m.find());
            return Integer.parseInt(m.group(1));
        } catch (Exception e) {
            // An exception from post or from parsing becomes an AssertionError, so callers declare
            // no checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void notEnoughPointsLeadsToPointRules() throws Exception {
        logIn("poor");
        claim(101, 112);
        server.classDataChunkDelayMillis = 200;
        List<View> rows = schedule(112);
        download(rows.get(0)); // 20 points buy two lessons
        download(rows.get(1));
        rows = schedule(101);
        ShadowDialog.reset();
        rows.get(0).findViewById(R.id.image_download).performClick();
        // The two downloads used all 20 points, so the balance is 0, and confirming shows the
        // shortage message instead of queuing.
        waitFor(() -> dialogText().contains("您当前积分：0"));
        tapDialog(R.id.left_btn);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_message);
        assertEquals("您的积分不足，马上去挣积分吧~", message.getText().toString());
        tapDialog(R.id.right_btn);
        Activity detail = (Activity) rows.get(0).getContext();
        assertEquals(IntegralExplainActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upgradeToSvipFromDownloadDialogOpensThePrivilegePage() throws Exception {
        logIn("upgrade");
        claim(101);
        View row = schedule(101).get(0);
        Activity detail = (Activity) row.getContext();
        row.findViewById(R.id.image_download).performClick();
        waitFor(() -> dialogText().contains("升级svip"));
        tapDialog(R.id.right_btn);
        // Building SpecialActivity from the started intent loads its page into the WebView.
        SpecialActivity page = Robolectric.buildActivity(SpecialActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.webView);
        String html;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), "UTF-8");
        }
        // The page is fetched again from the URL the WebView loaded, to find the buy-SVIP link;
        // handing that link to the WebViewClient must start the purchase confirmation.
        Matcher svip = Pattern.compile("href='([^']*type=buySvip)'").matcher(html);
        assertTrue(html, svip.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, svip.group(1));
        assertEquals(BuyVipConfirmActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
