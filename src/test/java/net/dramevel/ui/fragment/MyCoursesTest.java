/*
 * Exercises the my-courses tab against the stub server: the user logs in under a name of its own,
 * claims courses through LearningSupport's POST helpers, and the tab's course list and live
 * calendar pages are polled with waitFor until the server's answers show. The tests cover refresh
 * and paging, opening a course's detail, opening a live or replay room, the calendar's dots and
 * day filter, network and session failures, answers that arrive after the activity is gone, and a
 * rebuilt tab view. SwipeRefreshLayout's private listener is read by reflection so a pull can run
 * without a touch gesture. offline() clears the active network and returns a Runnable that
 * restores it, which callers run in finally.
 */
package net.dramevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.rtmp.BaseClass.BaseClassParams;
import com.widget.Interface.RoomParams;
import com.widget.KooLiveVerMainActivity;
import com.widget.KooMainActivity;
import com.widget.KooVodMainActivity;

import net.dramevel.R;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.ui.activity.LoginActivity;
import net.dramevel.ui.activity.CourseInformationActivity;
import net.dramevel.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import stubserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class MyCoursesTest extends LearningSupport {

    /**
     * Course 101 is claimed before the tab opens and 112 only afterwards, so 112 can appear only
     * if the refresh fetches the list again.
     */
    @Test
    public void myCoursesListRefreshAndOpen() throws Exception {
        logIn("mine");
        claim(101);
        CourseFragment courses = child(openMyCourses(), CourseFragment.class);
        waitFor(() -> texts(courses.mListView).contains("英语口语入门"));

        claim(112);
        // Calling the refresh listener directly runs the same path a user's pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(courses.mSwipeRefresh)).onRefresh();
        waitFor(() -> texts(courses.mListView).contains("考研英语真题公开课"));

        // After the refresh, position 1 holds course 112, as the extra checked below proves; the
        // intent is read without waiting, so the detail starts during the click.
        courses.mListView.performItemClick(courses.mListView.getChildAt(1), 1, 1);
        Intent next = shadowOf(courses.getActivity()).getNextStartedActivity();
        assertEquals(CourseInformationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(112, next.getIntExtra("course_detail_id", 0));
    }

    /**
     * A lesson of course 112 must open the vertical live room, KooLiveVerMainActivity, rather than
     * the room KooMainActivity used in the calendar test below.
     */
    @Test
    public void liveClassOfRoomModeOneOpensTheNewRoom() throws Exception {
        logIn("newroom");
        claim(112);
        LiveForeFragment live = child(openMyCourses(), LiveForeFragment.class);
        waitFor(() -> texts(live.mListView).startsWith("作文真题"));
        live.mListView.getChildAt(0).performClick();
        Activity main = live.getActivity();
        // Peeking leaves the intent queued for the next line; the room starts asynchronously, so
        // the test polls first.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent room = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(KooLiveVerMainActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("11202", ((RoomParams) room.getSerializableExtra(RoomParams.SERIAL_KEY)).classId);
    }

    @Test
    public void replayOfTodayShowsInTheCalendarAndOpensTheReplay() throws Exception {
        logIn("todayreplay");
        claim(112);
        LiveForeFragment live = child(openMyCourses(), LiveForeFragment.class);
        // tall lays the list out 5000 px high so that rows past the first exist as children;
        // getChildAt(1) relies on this.
        waitFor(() -> texts(tall(live.mListView)).contains("翻译真题"));
        View replay = live.mListView.getChildAt(1);
        assertTrue(texts(replay).startsWith("翻译真题"));
        replay.performClick();
        Activity main = live.getActivity();
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent room = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(KooVodMainActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("11203", ((RoomParams) room.getSerializableExtra(RoomParams.SERIAL_KEY)).classId);
    }

    /**
     * The calendar grid has seven days; dots must show on days with lessons and stay hidden on the
     * others, and tapping a day must filter the list to that day.
     */
    @Test
    public void liveCalendarDotsAndDates() throws Exception {
        logIn("cal");
        claim(101); // lessons today and in two days
        LiveForeFragment live = child(openMyCourses(), LiveForeFragment.class);
        waitFor(() -> texts(live.mListView).contains("连读与弱读"));
        GridView grid = live.mGridView;
        assertEquals(7, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, dot(grid, 0));
        assertEquals(View.GONE, dot(grid, 1));
        assertEquals(View.VISIBLE, dot(grid, 2));

        // The clicked view is null; only the position chooses the day.
        grid.performItemClick(null, 2, 2);
        waitFor(() -> texts(live.mListView).contains("日常问候"));
        assertFalse(texts(live.mListView).contains("连读与弱读"));
        grid.performItemClick(null, 1, 1);
        // Day 1 has no lesson, so the empty view must appear.
        waitFor(() -> live.mLinear_empty.getVisibility() == View.VISIBLE);
    }

    /**
     * A live lesson opens once; a second tap while the room is open starts nothing, and only after
     * isPlayGK is cleared does a third tap open it again.
     */
    @Test
    public void attendLiveFromCalendarOnceAtATime() throws Exception {
        logIn("live");
        claim(101);
        LiveForeFragment live = child(openMyCourses(), LiveForeFragment.class);
        waitFor(() -> texts(live.mListView).contains("连读与弱读"));
        Activity main = live.getActivity();

        live.mListView.getChildAt(0).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent room = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(KooMainActivity.class.getName(), room.getComponent().getClassName());
        RoomParams params = (RoomParams) room.getSerializableExtra(RoomParams.SERIAL_KEY);
        assertEquals("10102", params.classId);
        // The room parameters must carry the same class id inside the p string too.
        assertTrue(params.p.contains("classId=10102"));

        live.mListView.getChildAt(0).performClick();
        settle();
        // The first intent was already taken off the queue, so null here proves that the second
        // tap started nothing.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        BaseClassParams.isPlayGK = false; // as the classroom SDK does when its player closes
        live.mListView.getChildAt(0).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
    }

    /**
     * The lesson two days ahead has not begun, so tapping it must open no room.
     */
    @Test
    public void lessonNotStartedOpensNoLiveRoom() throws Exception {
        logIn("later");
        claim(101);
        LiveForeFragment live = child(openMyCourses(), LiveForeFragment.class);
        waitFor(() -> texts(live.mListView).contains("连读与弱读"));
        live.mGridView.performItemClick(null, 2, 2);
        waitFor(() -> texts(live.mListView).contains("日常问候"));
        live.mListView.getChildAt(0).performClick();
        settle();
        assertNull(shadowOf(live.getActivity()).getNextStartedActivityForResult());
    }

    /**
     * First the network is taken away, then the session's sid is replaced with a wrong one; each
     * failure must tell the user in its own way.
     */
    @Test
    public void liveTappedOfflineOrWithAnExpiredSessionTellsTheUser() throws Exception {
        logIn("liveerr");
        claim(101);
        LiveForeFragment live = child(openMyCourses(), LiveForeFragment.class);
        waitFor(() -> texts(live.mListView).contains("连读与弱读"));
        Activity main = live.getActivity();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            live.mListView.getChildAt(0).performClick();
            waitFor(() -> main.getString(R.string.code_no_network).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Runs even if the wait fails, so later steps and tests keep a network.
            shadowOf(cm).setActiveNetworkInfo(online);
        }

        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Drains every started activity first, so the peek below sees only what this tap starts.
        PreferencesUtil.setSid("expired-sid");
        live.mListView.getChildAt(0).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The expired session must send the user to login with retry_login set and leave the
        // stored sid empty.
        assertTrue(login.getBooleanExtra("retry_login", false));
        assertEquals("", PreferencesUtil.getSid());
    }

    /**
     * Seeds 21 courses, one more than a page holds. Offline, a pull and a footer tap must both
     * fail without clearing the list. Back online, the footer loads page two, and after a second
     * failed pull the next footer tap must ask for page three, so a failed pull does not reset the
     * page count.
     */
    @Test
    public void aFailedPullOrNextPageKeepsTheListAndTheNextTapAsksThatPage() throws Exception {
        Seed.courses(server, logIn("pages"), 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111,
                112, 113, 114, 115, 116, 117, 118, 119, 120, 121);
        CourseFragment courses = child(openMyCourses(), CourseFragment.class);
        waitFor(() -> courses.mListView.getAdapter() != null);
        // 21 courses leave one row for page two.
        assertEquals(20 + 1, courses.mListView.getAdapter().getCount()); // a page and the footer
        Runnable online = offline();
        try {
            // The spinner is shown first so that the assertion below can see the fragment clear it
            // after the failed pull.
            courses.mSwipeRefresh.setRefreshing(true); // the user pulls
            pull(courses.mSwipeRefresh);
            settle();
            assertFalse(courses.mSwipeRefresh.isRefreshing());
            // The failure view stays hidden because the loaded page is kept.
            assertEquals(View.GONE, courses.mLinear_loading_fail.getVisibility());
            footer(courses.mListView).performClick();
            settle();
            // After the failed load the footer still shows its tap-to-load text.
            assertEquals("点击加载更多\n", texts(footer(courses.mListView)));
        } finally {
            online.run();
        }
        footer(courses.mListView).performClick();
        // 21 course rows plus the footer.
        waitFor(() -> courses.mListView.getAdapter().getCount() == 21 + 1);
        online = offline();
        pull(courses.mSwipeRefresh); // fails with two pages shown
        settle();
        online.run();
        ShadowToast.reset();
        // After 21 rows the footer sits at position 21; getView builds it straight from the
        // adapter.
        courses.mListView.getAdapter().getView(21, null, courses.mListView).performClick(); // the footer asks the third page, which is empty
        waitFor(() -> "没有更多内容了".equals(ShadowToast.getTextOfLatestToast()));
        // Once the end is reached the footer is gone: 21 course rows only.
        assertEquals(21, courses.mListView.getAdapter().getCount());
    }

    /**
     * Sends a calendar request and a pull, then destroys the activity before their answers are
     * handled: first with an expired session, then offline. The test has no assertions and fails
     * only if handling those late answers throws.
     */
    @Test
    public void answersAfterLeavingMyCoursesChangeNothing() throws Exception {
        logIn("leavesid");
        claim(101);
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
        MyCourseFragment my = myCourses(page.get());
        LiveForeFragment live = child(my, LiveForeFragment.class);
        CourseFragment courses = child(my, CourseFragment.class);
        waitFor(() -> texts(live.mListView).contains("连读与弱读") && courses.mListView.getAdapter() != null);
        post("/api/user/logout", ""); // the session expires
        live.mGridView.performItemClick(null, 2, 2);
        pull(courses.mSwipeRefresh);
        // settle comes after destroy, so the pending answers are handled only once the fragments'
        // views are gone.
        page.pause().stop().destroy();
        settle();

        logIn("leaveoff");
        claim(101);
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        MyCourseFragment my2 = myCourses(again.get());
        LiveForeFragment live2 = child(my2, LiveForeFragment.class);
        CourseFragment courses2 = child(my2, CourseFragment.class);
        waitFor(() -> texts(live2.mListView).contains("连读与弱读") && courses2.mListView.getAdapter() != null);
        Runnable online = offline();
        try {
            live2.mGridView.performItemClick(null, 2, 2);
            pull(courses2.mSwipeRefresh);
            again.pause().stop().destroy();
            settle();
        } finally {
            online.run();
        }
    }

    /**
     * Detaching and attaching destroys and rebuilds the tab's view; the pager must still hold two
     * pages and both must load their rows again.
     */
    @Test
    public void aRebuiltMyCoursesViewShowsItsTwoPagesAgain() throws Exception {
        logIn("rebuilt");
        claim(101);
        MyCourseFragment my = openMyCourses();
        FragmentManager fm = my.getFragmentManager();
        fm.beginTransaction().detach(my).commitNow();
        fm.beginTransaction().attach(my).commitNow();
        assertEquals(2, my.mViewPager.getAdapter().getCount());
        CourseFragment courses = child(my, CourseFragment.class);
        LiveForeFragment live = child(my, LiveForeFragment.class);
        waitFor(() -> texts(courses.mListView).contains("英语口语入门") && texts(live.mListView).contains("连读与弱读"));
    }

    /**
     * Does what openMyCourses does, but on an activity whose controller the caller holds.
     */
    private static MyCourseFragment myCourses(MainActivity main) {
        main.findViewById(R.id.radio_my_course).performClick();
        settle();
        return (MyCourseFragment) main.getSupportFragmentManager().findFragmentByTag("fg_tag_my_course");
    }

    /** Runs the listener of a pull, as the layout does when the user pulls the list down. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The list's last row, its footer. */
    private static View footer(ListView list) {
        // tall lays out every row, so the last child is the footer only when all rows fit in 5000
        // px.
        tall(list);
        return list.getChildAt(list.getChildCount() - 1);
    }

    /** Takes the device off the network; the answer puts it back. */
    private static Runnable offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is captured before it is cleared, so the returned Runnable puts back
        // that same object.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return () -> shadowOf(cm).setActiveNetworkInfo(online);
    }

    private static int dot(GridView grid, int position) {
        // Reads the visibility of the dot in the grid cell at position; the grid must already be
        // laid out, or getChildAt returns null.
        return grid.getChildAt(position).findViewById(R.id.img_calendar_point).getVisibility();
    }
}
