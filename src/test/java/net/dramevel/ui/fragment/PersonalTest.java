/*
 * Drives the personal tab of the main screen against the stub server and checks its header. It
 * covers a seeded user's points, coupons, VIP date and once-a-day sign-in, the switch between the
 * logged-in and logged-out layouts after a binding login and a logout, and a failed pull or late
 * replies that must not break the screen. Each test taps radio_personal, lets pending work run
 * with settle, then finds the fragment by the tag fg_tag_personal. Tests that cut the network
 * restore it in a finally block.
 */
package net.dramevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.dramevel.R;
import net.dramevel.TestSupport;
import net.dramevel.ui.activity.BindingActivity;
import net.dramevel.ui.activity.LoginActivity;
import net.dramevel.ui.activity.MainActivity;
import net.dramevel.ui.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.Seed;

/**
 * server, logIn, settle, waitFor, newMobile and startNext come from TestSupport.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest extends TestSupport {

    @Test
    public void personalHeaderAndDailySignInOnceADay() {
        // The name changes with each run, e.g. nanoTime 123456789012 gives p6789012, seven digits
        // at most, so runs are unlikely to reuse one.
        String name = "p" + System.nanoTime() % 10000000;
        Seed.vipCard(server, logIn(name), 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_personal).performClick();
        settle();
        PersonalFragment p = (PersonalFragment) main.getSupportFragmentManager().findFragmentByTag("fg_tag_personal");
        // The header fills in after setup, so the test waits for the nickname and the VIP image
        // before it reads the counts.
        waitFor(() -> name.equals(p.mText_nickname.getText().toString()) && p.mImage_vip_info.isShown());
        assertEquals("20", p.mText_integration.getText().toString());
        assertEquals("3", p.mText_coupon_count.getText().toString());
        assertEquals("签到", p.mText_sign.getText().toString());
        assertTrue(p.mText_vip_date.getText().toString().startsWith("会员有效期："));

        // The first tap signs in: the label becomes the one-day streak text, points go from 20 to
        // 25, and a popup shows the +5 difference.
        p.mLinear_sign.performClick();
        waitFor(() -> "连续签到1天".equals(p.mText_sign.getText().toString()));
        assertEquals("25", p.mText_integration.getText().toString());
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("+5", ((TextView) bubble.getContentView()).getText().toString());

        // A second tap on the same day only gives a toast: points stay at 25 and the signed image
        // stays visible.
        p.mLinear_sign.performClick();
        waitFor(() -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("25", p.mText_integration.getText().toString());
        assertEquals(View.VISIBLE, p.mImage_sign.getVisibility());
    }

    @Test
    public void personalHeaderFollowsBindingAndLogout() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        app.get().findViewById(R.id.radio_personal).performClick();
        settle();
        PersonalFragment p = (PersonalFragment) app.get().getSupportFragmentManager().findFragmentByTag("fg_tag_personal");
        assertTrue(p.mRelative_not_login.isShown());

        // This is a static field of BindingActivity, so it is set before the activity is built.
        BindingActivity.mSnsPlatform = 2;
        Intent intent = new Intent().putExtra("binding_username", "微信用户")
                .putExtra("binding_uid", "wx" + System.nanoTime()).putExtra("binding_token", "token1");
        BindingActivity bind = Robolectric.buildActivity(BindingActivity.class, intent).setup().get();
        String mobile = newMobile();
        ((EditText) bind.findViewById(R.id.edit_phone_number)).setText(mobile);
        bind.findViewById(R.id.text_get_verify).performClick();
        // The code is read from the stub server once it has recorded one for this mobile, then
        // typed in as a user would.
        waitFor(() -> server.lastSmsCode(mobile) != null);
        ((EditText) bind.findViewById(R.id.edit_verify_code)).setText(server.lastSmsCode(mobile));
        bind.findViewById(R.id.text_binding).performClick();
        waitFor(bind::isFinishing);
        app.newIntent(startedBy(bind));                 // the main screen is singleTask: it comes back
        waitFor(() -> p.mRelative_already_login.isShown() && p.mText_nickname.getText().toString().startsWith("微信用户"));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.text_logout).performClick();
        // This confirms the logout dialog. The login screen opens, and pressing back there starts
        // the main screen again, which is handed over as a new intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        LoginActivity login = startNext(LoginActivity.class);
        login.onBackPressed();
        app.newIntent(startedBy(login));
        waitFor(() -> p.mRelative_not_login.isShown());
    }

    @Test
    public void aFailedPullStopsItsSpinnerAndAnswersAfterLeavingChangeNothing() throws Exception {
        String name = "q" + System.nanoTime() % 10000000;
        logIn(name);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        app.get().findViewById(R.id.radio_personal).performClick();
        settle();
        PersonalFragment p = (PersonalFragment) app.get().getSupportFragmentManager().findFragmentByTag("fg_tag_personal");
        waitFor(() -> name.equals(p.mText_nickname.getText().toString()));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        try {
            shadowOf(cm).setActiveNetworkInfo(null);
            // setRefreshing only shows the spinner and does not call the listener, so pull runs
            // the listener next.
            p.mSwipeRefresh.setRefreshing(true); // the user pulls
            pull(p.mSwipeRefresh);
            settle();
            // With no active network the refresh must still end, or the spinner would keep
            // turning.
            assertFalse(p.mSwipeRefresh.isRefreshing());

            shadowOf(cm).setActiveNetworkInfo(online);
            p.mLinear_sign.performClick();       // signed in on the server, answered after the screen closed
            shadowOf(cm).setActiveNetworkInfo(null);
            pull(p.mSwipeRefresh);
            // The sign-in reply and the second pull can land after the activity is destroyed; the
            // test passes if settle runs them without an exception.
            app.pause().stop().destroy();
            settle();
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    /** Runs the listener of a pull, as the layout does when the user pulls the header down. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The listener sits in the private field mListener of the support SwipeRefreshLayout; if
        // that field is missing, getDeclaredField throws and the test fails.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static Intent startedBy(Activity activity) {
        // getNextStartedActivity takes the intent off the shadow's queue. The intent must name the
        // main screen, and it is then passed to newIntent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
