package net.dramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import net.dramevel.TestSupport;
import net.dramevel.db.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends TestSupport {

    @Test
    public void startsOnHomeAndMyCourseWithoutLoginOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertTrue(main.mRadio_home.isChecked());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("fg_tag_first_home"));

        main.mRadio_my_course.performClick();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.mRadio_home.isChecked());
    }

    @Test
    public void accountLoginStoresSessionAndReturns() {
        String name = "alice" + System.nanoTime() % 100000;
        server.createUser(name, newMobile(), "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mEdit_user.setText(name);
        login.mEdit_password.setText("secret1");
        login.mText_login.performClick();
        waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(PreferencesUtil.getSid().length() > 0);
        assertTrue(PreferencesUtil.getUserId().length() > 0);
    }
}
