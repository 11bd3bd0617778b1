/*
 * Covers favourites and audition bookings, which both use CollectActivity. An intent extra turns
 * on favourites mode, and without it the same screen lists booked auditions. The tests toggle the
 * favourite icon on course detail screens and read its state from the drawable's source resource.
 * They read list contents as product ids through the adapter, leaving out footer rows. They also
 * book or open lessons from the detail's schedule tab, and check offline paging and an expired
 * session.
 */
package net.dramevel.ui.activity;

import static net.dramevel.ui.activity.CourseDetailTest.open;
import static net.dramevel.ui.activity.CourseDetailTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rtmp.BaseClass.BaseClassParams;
import com.widget.Interface.RoomParams;

import net.dramevel.R;
import net.dramevel.TestSupport;
import net.dramevel.bean.CourseCollect;
import net.dramevel.db.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class FavouritesAndAuditionsTest extends TestSupport {

    /**
     * Robolectric records which resource a drawable came from, so comparing it with icon_collect
     * or icon_collected gives the favourite state without checking pixels.
     */
    private static int collectIcon(CourseInformationActivity detail) {
        return shadowOf(detail.mImage_collect.getDrawable()).getCreatedFromResId();
    }

    private static List<Integer> listed(CollectActivity list) {
        List<Integer> ids = new ArrayList<>();
        ListAdapter a = list.mListView.getAdapter();
        // The adapter's count includes footer views, so they are subtracted; otherwise the cast to
        // CourseCollect would hit the footer item. A null adapter gives an empty list, so polling
        // can start before the first load ends.
        for (int i = 0; a != null && i < a.getCount() - list.mListView.getFooterViewsCount(); i++) {
            ids.add(((CourseCollect) a.getItem(i)).getProductId());
        }
        return ids;
    }

    private static CollectActivity openList(boolean favourites) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class);
        // Only the extra's presence matters here; without it the screen opens in auditions mode,
        // as the title checks below show.
        if (favourites) intent.putExtra("intent_to_collect", true);
        return Robolectric.buildActivity(CollectActivity.class, intent).setup().get();
    }

    @Test
    public void favouritesAddShowCancelAndDeleteFromList() {
        logIn("fav");
        CourseInformationActivity detail = open(104);
        assertEquals(R.drawable.icon_collect, collectIcon(detail));
        detail.mImage_collect.performClick();
        waitFor(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh detail screen is opened so the icon shows the state reloaded for that course,
        // not the earlier screen's local toggle.
        CourseInformationActivity again = open(104);
        waitFor(() -> collectIcon(again) == R.drawable.icon_collected);
        again.mImage_collect.performClick();
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_collect, collectIcon(again));

        again.mImage_collect.performClick();
        waitFor(() -> collectIcon(again) == R.drawable.icon_collected);
        CourseInformationActivity other = open(106);
        other.mImage_collect.performClick();
        waitFor(() -> collectIcon(other) == R.drawable.icon_collected);

        CollectActivity list = openList(true);
        waitFor(() -> listed(list).equals(List.of(104, 106)));
        assertEquals("我的收藏", list.mText_title_top.getText().toString());
        list.mListView.getChildAt(0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        // The menu's own adapter supplies the row view passed to the click, so the dialog's item
        // listener fires for position 0.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);     // 删除
        waitFor(() -> listed(list).equals(List.of(106)));
        // Once 104 is removed, position 0 holds course 106, so the started detail intent must
        // carry that id.
        list.mListView.performItemClick(null, 0, 0);
        assertEquals(106, shadowOf(list).getNextStartedActivity().getIntExtra("course_detail_id", 0));
    }

    @Test
    public void favouritesLoadMoreAsksTheSamePageAfterAFailure() {
        // Twenty-five favourites are more than the 20 on the first page, so a load-more footer
        // stays at the end of the list.
        Seed.favourites(server, logIn("manyfav"), 25);
        CollectActivity list = openList(true);
        waitFor(() -> listed(list).size() == 20);
        ListAdapter a = list.mListView.getAdapter();
        online(false);
        // The last adapter position is the footer. A failed offline click must not advance the
        // page, because the same click once online must bring the remaining 5.
        a.getView(a.getCount() - 1, null, list.mListView).performClick();
        waitFor(() -> "网络未连接，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        online(true);
        a.getView(a.getCount() - 1, null, list.mListView).performClick();
        waitFor(() -> listed(list).size() == 25);
    }

    @Test
    public void bookAnAuditionAndSeeItUnderMyAuditions() {
        logIn("audition");
        CourseInformationActivity detail = open(102);
        RecyclerView schedule = tab(detail, 1);
        ListView lessons = schedule.getChildAt(1).findViewById(R.id.listView);   // 第二章, 高分范文解析 starts in 3 days
        // The same lesson row is tapped twice; the second tap must be refused with the
        // already-booked toast.
        lessons.getChildAt(1).findViewById(R.id.image_audition).performClick();
        waitFor(() -> "预约试听成功，开课前会提醒您".equals(ShadowToast.getTextOfLatestToast()));
        lessons.getChildAt(1).findViewById(R.id.image_audition).performClick();
        waitFor(() -> "您已预约过该课程的试听".equals(ShadowToast.getTextOfLatestToast()));

        CollectActivity mine = openList(false);
        waitFor(() -> listed(mine).equals(List.of(102)));
        assertEquals("我的试听", mine.mText_title_top.getText().toString());
    }

    @Test
    public void liveAuditionEvaluatesTheTappedLessonAfterTheListScrolled() {
        // isPlayGK is a static field that lives on between tests, so it is reset before this run.
        BaseClassParams.isPlayGK = false;
        logIn("auditionlive");
        CourseInformationActivity detail = open(102);
        ListView lessons = tab(detail, 1).getChildAt(1).findViewById(R.id.listView);   // 第二章, 议论文论证 is live now
        lessons.getChildAt(0).findViewById(R.id.image_audition).performClick();
        lessons.getAdapter().getView(1, null, lessons);   // the list scrolls on before the reply
        waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        RoomParams room = (RoomParams) shadowOf(detail).getNextStartedActivityForResult().intent.getSerializableExtra(RoomParams.SERIAL_KEY);
        BaseClassParams.isPlayGK = false;   // as the classroom SDK does when its player closes
        // The room URL must name the lesson tapped at row 0, not the row whose view was built
        // later.
        assertTrue(room.makeUrl, room.makeUrl.contains("kid=10203&"));
    }

    @Test
    public void auditionWithAnExpiredSessionLeadsToLogin() {
        logIn("auditionexpired");
        CourseInformationActivity detail = open(102);
        ListView lessons = tab(detail, 1).getChildAt(1).findViewById(R.id.listView);
        // The session id is replaced only after the detail screen has loaded, so only the audition
        // request meets the expired session.
        PreferencesUtil.setSid("expired-sid");
        lessons.getChildAt(0).findViewById(R.id.image_audition).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("retry_login", false));
        assertEquals("", PreferencesUtil.getSid());
    }
}
