/*
 * Covers the app's entry and login flows. The launch intent must resolve to MainActivity, where
 * the radio buttons switch fragments identified by tag and the my-course tab asks for login first.
 * Two back presses exit the app. Account and SMS-code login must both save the session through
 * PreferencesUtil and finish with RESULT_OK.
 */
package net.dramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import net.dramevel.TestSupport;
import net.dramevel.db.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends TestSupport {

    @Test
    public void startSwitchTabsAndExitWithTwoBacks() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("net.dramevel");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        settle();
        assertTrue(main.mRadio_home.isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("fg_tag_first_home").isVisible());

        main.mRadio_my_course.performClick();
        // While logged out, the my-course tab only starts LoginActivity for a result, and the home
        // tab stays checked.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.mRadio_home.isChecked());

        main.mRadio_personal.performClick();
        settle();
        Fragment personal = main.getSupportFragmentManager().findFragmentByTag("fg_tag_personal");
        assertTrue(personal.isVisible());
        assertTrue(texts(personal.getView()).contains("登录"));
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("fg_tag_first_home").isVisible());

        // Logging in on the server and then sending RESULT_OK for the recorded login intent is
        // what makes MainActivity switch to the my-course tab.
        logIn("tabs" + System.nanoTime() % 100000);
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        settle();
        assertTrue(main.mRadio_my_course.isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("fg_tag_my_course").isVisible());

        // The first back press only warns with a toast. The second finishes the activity and
        // starts a home-screen intent.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void accountLoginStoresSessionAndReturns() {
        String name = "alice" + System.nanoTime() % 100000;
        server.createUser(name, newMobile(), "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mEdit_user.setText(name);
        login.mEdit_password.setText("wrong1");
        login.mText_login.performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login saves no session id.
        assertEquals("", PreferencesUtil.getSid());

        login.mEdit_password.setText("secret1");
        login.mText_login.performClick();
        // A successful login finishes with RESULT_OK and saves both the session id and the user
        // id.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(PreferencesUtil.getSid().length() > 0);
        assertTrue(PreferencesUtil.getUserId().length() > 0);
    }

    @Test
    public void phoneLoginWithSmsCode() {
        String mobile = newMobile();
        long userId = server.createUser("bob" + System.nanoTime() % 100000, mobile, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mLinear_login_phone.performClick();
        login.mEdit_phone_number.setText(mobile);
        login.mText_verify_code.performClick();
        // Waits until the stub server has recorded a code for this number and the send-code button
        // has been disabled.
        waitFor(() -> server.lastSmsCode(mobile) != null && !login.mText_verify_code.isEnabled());
        login.mEdit_verify_code.setText(server.lastSmsCode(mobile));
        login.mText_login.performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The saved user id matches the id that createUser returned for this mobile number.
        assertEquals(String.valueOf(userId), PreferencesUtil.getUserId());
    }
}
