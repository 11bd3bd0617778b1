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
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;

import com.rtmp.BaseClass.BaseClassParams;
import com.widget.Interface.RoomParams;
import com.widget.KooLiveVerMainActivity;
import com.widget.KooMainActivity;
import com.widget.KooVodMainActivity;

import net.dramevel.R;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.ui.activity.LoginActivity;
import net.dramevel.ui.activity.CourseInformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MyCoursesTest extends LearningSupport {

    @Test
    public void myCoursesListRefreshAndOpen() throws Exception {
        logIn("mine");
        claim(101);
        CourseFragment courses = child(openMyCourses(), CourseFragment.class);
        waitFor(() -> texts(courses.mListView).contains("英语口语入门"));

        claim(112);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(courses.mSwipeRefresh)).onRefresh();
        waitFor(() -> texts(courses.mListView).contains("考研英语真题公开课"));

        courses.mListView.performItemClick(courses.mListView.getChildAt(1), 1, 1);
        Intent next = shadowOf(courses.getActivity()).getNextStartedActivity();
        assertEquals(CourseInformationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(112, next.getIntExtra("course_detail_id", 0));
    }

    @Test
    public void liveClassOfRoomModeOneOpensTheNewRoom() throws Exception {
        logIn("newroom");
        claim(112);
        LiveForeFragment live = child(openMyCourses(), LiveForeFragment.class);
        waitFor(() -> texts(live.mListView).startsWith("作文真题"));
        live.mListView.getChildAt(0).performClick();
        Activity main = live.getActivity();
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

        grid.performItemClick(null, 2, 2);
        waitFor(() -> texts(live.mListView).contains("日常问候"));
        assertFalse(texts(live.mListView).contains("连读与弱读"));
        grid.performItemClick(null, 1, 1);
        waitFor(() -> live.mLinear_empty.getVisibility() == View.VISIBLE);
    }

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
        assertTrue(params.p.contains("classId=10102"));

        live.mListView.getChildAt(0).performClick();
        settle();
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        BaseClassParams.isPlayGK = false; // as the classroom SDK does when its player closes
        live.mListView.getChildAt(0).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
    }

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
            shadowOf(cm).setActiveNetworkInfo(online);
        }

        while (shadowOf(main).getNextStartedActivity() != null) ;
        PreferencesUtil.setSid("expired-sid");
        live.mListView.getChildAt(0).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("retry_login", false));
        assertEquals("", PreferencesUtil.getSid());
    }

    private static int dot(GridView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.img_calendar_point).getVisibility();
    }
}
