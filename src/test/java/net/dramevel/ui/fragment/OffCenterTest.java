/*
 * Drives the offline-download centre: lessons are queued from a course's schedule, by paying
 * points through the dialog or for free once the stub server seeds an SVIP card, and then the
 * centre's downloading and downloaded pages are checked. The stub server's chunk delay sets how
 * fast a download runs, so tests slow it to watch a state and set it to zero to let the queue
 * finish. offNow() reads the user's queue rows as course_id:status; in these tests 0 is running, 1
 * paused, 2 waiting and 6 failed. Other tests cover the tap throttles, edit-mode deletion, offline
 * playback of a finished file, rebuilt pages, and which queued row starts after one finishes or
 * fails while the centre is closed.
 */
package net.dramevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.gkdownload.GKPlayBackDownload;
import com.widget.Interface.RoomParams;
import com.widget.KooVodMainActivity;

import net.dramevel.R;
import net.dramevel.db.DbManager;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.ui.activity.OffCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class OffCenterTest extends LearningSupport {

    /**
     * A 100 ms chunk delay keeps the download slow enough to see its progress and to pause it.
     */
    @Test
    public void downloadsInProgressPauseResumeAndFinish() throws Exception {
        logIn("offnow");
        claim(101);
        server.classDataChunkDelayMillis = 100;
        download(schedule(101).get(0));
        OffCenterActivity off = Robolectric.buildActivity(OffCenterActivity.class).setup().get();
        ListView list = page(off, FragmentOffNow.class).findViewById(R.id.listView);
        // Both the size text and a nonzero bar are required, so the next comparison starts from a
        // bar that is moving.
        waitFor(() -> texts(list).contains("M/") && bar(list) > 0);
        // The list's text is the failure message; (?s) lets .* cross the newlines around the two
        // sizes.
        assertTrue(texts(list), texts(list).matches("(?s).*\\d+\\.\\d+M/\n\\d+\\.\\d+M\n.*")); // "2.58M/2.85M"
        int progress = bar(list);
        waitFor(() -> bar(list) > progress);

        list.getChildAt(0).findViewById(R.id.img_download).performClick();
        // Checked straight after the click, with no wait, so the paused status is written during
        // the tap.
        assertEquals("10101:1", offNow());
        waitFor(() -> texts(list).contains("暂停中"));
        long paused = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - paused > 3000); // a row takes one tap in 3 s
        list.getChildAt(0).findViewById(R.id.img_download).performClick();
        // Running again shows as a speed text and status 0.
        waitFor(() -> texts(list).contains("kb/s") && offNow().equals("10101:0")); // running again

        server.classDataChunkDelayMillis = 0;
        // A finished row leaves the queue and shows on the downloaded page.
        waitFor(() -> offNow().isEmpty());
        View already = page(off, FragmentOffAlready.class);
        waitFor(() -> texts(already).contains("元音与辅音"));
    }

    /**
     * Queues two lessons at 200 ms a chunk. Pause-all pauses both; start-all runs the first and
     * leaves the second waiting, so only one download runs at a time. In edit mode the running row
     * is checked and deleted.
     */
    @Test
    public void pauseAllStartAllAndDeleteInEditMode() throws Exception {
        logIn("offall");
        claim(101);
        server.classDataChunkDelayMillis = 200;
        List<View> rows = schedule(101);
        download(rows.get(0));
        download(rows.get(1));
        OffCenterActivity off = Robolectric.buildActivity(OffCenterActivity.class).setup().get();
        View now = page(off, FragmentOffNow.class);
        ListView list = now.findViewById(R.id.listView);

        now.findViewById(R.id.text_all_stop).performClick();
        assertEquals("10101:1,10102:1", offNow());
        long stopped = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - stopped > 4000); // start all / pause all take one tap in 4 s
        now.findViewById(R.id.text_all_start).performClick();
        // Start-all runs one row (0) and sets the other to waiting (2), in queue order.
        assertEquals("10101:0,10102:2", offNow());
        waitFor(() -> texts(list).contains("kb/s") && texts(list).contains("等待中"));

        off.findViewById(R.id.text_edit).performClick();
        settle();
        ((android.widget.CheckBox) list.getChildAt(0).findViewById(R.id.checkBox)).setChecked(true);
        now.findViewById(R.id.text_delete).performClick();
        // left_btn is the confirming button here, as in download().
        tapDialog(R.id.left_btn);
        // Deleting the running row leaves the other still waiting; nothing starts it during the
        // tap.
        assertEquals("10102:2", offNow());
        waitFor(() -> list.getChildCount() == 1 && !texts(list).contains("元音与辅音"));
    }

    @Test
    public void failedDownloadShowsItsMessageAndRefundsPoints() throws Exception {
        logIn("offerr");
        claim(112);
        // Lesson index 1 of course 112 is live today but did not take place, so its download must
        // fail.
        download(schedule(112).get(1)); // live today, but it did not take place
        // 6 is the failed status; the row stays in the queue.
        waitFor(() -> offNow().equals("11202:6"));
        OffCenterActivity off = Robolectric.buildActivity(OffCenterActivity.class).setup().get();
        ListView list = page(off, FragmentOffNow.class).findViewById(R.id.listView);
        waitFor(() -> texts(list).contains("直播未及时进行，暂无下载资源！"));
        // The points spent on the download are back, leaving 20.
        assertEquals(20, points());
    }

    /**
     * Downloads one lesson from each of two courses, then plays one offline and deletes it. The
     * schedule's icon must follow each step, and a deleted lesson must download again at once with
     * no points asked.
     */
    @Test
    public void downloadedLessonsPlayOfflineAndDelete() throws Exception {
        logIn("offok");
        claim(101, 112);
        List<View> rows = schedule(101);
        Activity detail = (Activity) rows.get(0).getContext();
        download(rows.get(0));
        download(schedule(112).get(0));
        waitFor(() -> offNow().isEmpty());
        // rows(detail) reads the schedule's rows again, since the list may have rebuilt them.
        assertEquals(R.drawable.icon_downloaded, icon(rows(detail).get(0)));

        Intent toAlready = new Intent().putExtra("intent_to_off_already", true);
        // The intent_to_off_already extra opens the centre on its downloaded page.
        OffCenterActivity off = Robolectric.buildActivity(OffCenterActivity.class, toAlready).setup().get();
        View page = page(off, FragmentOffAlready.class);
        ExpandableListView list = page.findViewById(R.id.expand_listView);
        waitFor(() -> tall(list).getChildCount() == 4); // two courses, one lesson each
        // Splitting on the marker and counting the parts minus one counts its occurrences: two
        // courses, one lesson each.
        assertEquals(2, texts(list).split("共下载1节课").length - 1);
        assertTrue(texts(list), texts(list).contains("口语直播教室") && texts(list).contains("真题直播教室"));
        lesson(list, "元音与辅音").performClick();
        // Read without waiting, so the click starts the room synchronously.
        Intent room = shadowOf(off).getNextStartedActivityForResult().intent;
        RoomParams params = (RoomParams) room.getSerializableExtra(RoomParams.SERIAL_KEY);
        assertEquals(KooVodMainActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("10101", params.classId);
        // Play mode must be local, and the file must be on disk.
        assertEquals(RoomParams.PLAY_MODE_LOCAL, params.playMode);
        assertNotNull(GKPlayBackDownload.getLocalFile(off, "10101"));

        off.findViewById(R.id.text_edit).performClick();
        settle();
        ((CheckBox) lesson(list, "元音与辅音").findViewById(R.id.check_delete)).setChecked(true);
        page.findViewById(R.id.text_delete).performClick();
        tapDialog(R.id.left_btn);
        waitFor(() -> !texts(list).contains("元音与辅音") && texts(list).contains("阅读真题"));
        // Deleting must remove the local file too.
        assertNull(GKPlayBackDownload.getLocalFile(off, "10101"));
        waitFor(() -> icon(rows(detail).get(0)) == R.drawable.icon_download);

        ShadowDialog.reset(); // its points were spent before: it downloads again at once
        ShadowToast.reset();
        rows(detail).get(0).findViewById(R.id.image_download).performClick();
        waitFor(() -> "已添加1个任务至离线下载中心".equals(ShadowToast.getTextOfLatestToast()));
        // The dialogs were reset before the tap, so null proves that this tap opened no points
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Two rows are paused and then started a tap apart, with the first start's answer still
     * pending; each start must run its own lesson, not the other's.
     */
    @Test
    public void rowStartedBeforeTheFirstStartIsAnsweredRunsItsOwnLesson() throws Exception {
        logIn("offtwo");
        claim(112);
        server.classDataChunkDelayMillis = 1000;
        List<View> rows = schedule(112);
        download(rows.get(0));
        download(rows.get(2));
        OffCenterActivity off = Robolectric.buildActivity(OffCenterActivity.class).setup().get();
        View now = page(off, FragmentOffNow.class);
        ListView list = now.findViewById(R.id.listView);
        now.findViewById(R.id.text_all_stop).performClick();
        settle();
        // Both rows paused, in the order they were added.
        assertEquals("11201:1,11203:1", offNow());

        list.getChildAt(0).findViewById(R.id.img_download).performClick();
        Thread.sleep(3100); // a row takes one tap in 3 s; the first answer waits on the main thread
        list.getChildAt(1).findViewById(R.id.img_download).performClick();
        settle();
        assertEquals("11201:2,11203:0", offNow()); // the later start runs, the first waits
        server.classDataChunkDelayMillis = 0;
        waitFor(() -> offNow().isEmpty()); // the queue ends before the next test
    }

    @Test
    public void rebuiltPagesShowTheirRowsAndEnterEditModeOnce() throws Exception {
        logIn("offview");
        claim(101);
        download(schedule(101).get(0));
        waitFor(() -> offNow().isEmpty());
        OffCenterActivity off = Robolectric.buildActivity(OffCenterActivity.class).setup().get();
        FragmentManager fm = off.getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {       // each page's view is destroyed and built again
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
        }
        View already = page(off, FragmentOffAlready.class);
        View now = page(off, FragmentOffNow.class);
        settle();
        // tall lays out the groups so that their lesson rows exist as children.
        assertTrue(texts(tall((ExpandableListView) already.findViewById(R.id.expand_listView))).contains("元音与辅音"));

        off.findViewById(R.id.text_edit).performClick();
        settle();
        // One tap on the centre's edit button must open the delete bar on both rebuilt pages.
        assertEquals(View.VISIBLE, already.findViewById(R.id.relative_delete).getVisibility());
        assertEquals(View.VISIBLE, now.findViewById(R.id.relative_delete).getVisibility());
        Field listeners = GKPlayBackDownload.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        assertEquals(1, ((List<?>) listeners.get(GKPlayBackDownload.getInstance(off))).size()); // the rebuilt page's alone
    }

    @Test
    public void aClosedCentreStartsTheNextDownloadAfterOneFails() throws Exception {
        // The queue order is one running and two waiting. Once the centre is closed and the delay
        // cleared, 10101 finishes, 11202 fails, and 11203 must still start and finish, leaving
        // only the failed row.
        Seed.vipCard(server, logIn("offgone"), 2); // SVIP: downloads take no points
        claim(101, 112);
        server.classDataChunkDelayMillis = 1000;
        add(schedule(101).get(0));                 // runs
        List<View> exam = schedule(112);
        add(exam.get(1));                          // waits; it fails, its live did not take place
        add(exam.get(2));                          // waits
        // One row runs at a time; the others wait in the order they were added.
        assertEquals("10101:0,11202:2,11203:2", offNow());
        ActivityController<OffCenterActivity> centre = Robolectric.buildActivity(OffCenterActivity.class).setup();
        centre.pause().stop().destroy();
        server.classDataChunkDelayMillis = 0;
        // If 11203 never started after the failure, it would stay at status 2 and this wait would
        // time out.
        waitFor(() -> offNow().equals("11202:6"));
    }

    /**
     * Checks that each lesson finishing starts exactly one waiting row, whether one or two closed
     * centres' listeners remain on the downloader.
     */
    @Test
    public void aFinishWithTheCentreOpenedOnceStartsOnlyTheNextLesson() throws Exception {
        long user = logIn("offonce");
        Seed.vipCard(server, user, 2);
        Seed.courses(server, user, 101, 112, 114);
        server.classDataChunkDelayMillis = 1000;
        Robolectric.buildActivity(OffCenterActivity.class).setup().pause().stop().destroy(); // its listener stays
        add(schedule(101).get(0));                 // runs
        List<View> exam = schedule(112);
        add(exam.get(0));                          // waits
        add(exam.get(2));                          // waits
        add(schedule(114).get(0));                 // waits
        server.classDataChunkDelayMillis = 100;
        // Waits until 10101 has finished and its row has left the head of the queue.
        waitFor(() -> !offNow().startsWith("10101"));
        assertEquals("11201:0,11203:2,11401:2", offNow()); // the centre's listener starts one, the schedule's none
        // Slowing again keeps 11201 running while the second centre adds its listener.
        server.classDataChunkDelayMillis = 1000;
        Robolectric.buildActivity(OffCenterActivity.class).setup().pause().stop().destroy(); // now after the schedule's
        server.classDataChunkDelayMillis = 100;
        waitFor(() -> !offNow().startsWith("11201"));
        assertEquals("11203:0,11401:2", offNow());
        server.classDataChunkDelayMillis = 0;
        waitFor(() -> offNow().isEmpty());
    }

    @Test
    public void rowsRunningWhenTheCentreOpensEachFinishUnderTheirOwnId() throws Exception {
        logIn("offtwo");
        claim(101, 112);
        server.classDataChunkDelayMillis = 1000;
        download(schedule(101).get(0));
        download(schedule(112).get(0));
        ActivityController<OffCenterActivity> centre = Robolectric.buildActivity(OffCenterActivity.class).setup();
        page(centre.get(), FragmentOffNow.class).findViewById(R.id.text_all_stop).performClick();
        centre.pause().stop().destroy();

        // both rows left running, as two listeners of the downloader leave them
        SQLiteDatabase db = DbManager.getOffNowHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Writes status 0 straight to the database for this user's rows only, the same scope that
        // offNow reads.
        db.execSQL("update offNow set off_status=0 where userId=?", new Object[]{PreferencesUtil.getUserId()});
        server.classDataChunkDelayMillis = 0;
        // This centre is not destroyed; it stays open while both rows finish.
        Robolectric.buildActivity(OffCenterActivity.class).setup();
        waitFor(() -> offNow().isEmpty());
    }

    /** Adds a schedule row's lesson to the downloads, as an SVIP user does: no points are asked. */
    private static void add(View row) {
        // Only toasts are reset: an SVIP add opens no dialog, so a points dialog would leave the
        // toast wait to time out.
        ShadowToast.reset();
        row.findViewById(R.id.image_download).performClick();
        waitFor(() -> "已添加1个任务至离线下载中心".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View lesson(ExpandableListView list, String title) {
        // tall first, so that every visible row has a view; the first child whose text starts with
        // the title is returned.
        tall(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).startsWith(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no " + title + " in " + texts(list));
    }

    private static int icon(View row) {
        // Compares the resource id the drawable was created from, so this works only for drawables
        // set from a resource.
        return shadowOf(((ImageView) row.findViewById(R.id.image_download)).getDrawable()).getCreatedFromResId();
    }

    private static View page(OffCenterActivity off, Class<? extends Fragment> type) {
        // isInstance also matches subclasses; the fragment's root view is returned, and an
        // AssertionError is thrown if there is none.
        for (Fragment f : off.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static int bar(ListView list) {
        // 0 while the list has no rows yet, so waitFor can poll before the first row appears.
        return list.getChildCount() == 0 ? 0 : ((ProgressBar) list.getChildAt(0).findViewById(R.id.pbProgressBar)).getProgress();
    }
}
