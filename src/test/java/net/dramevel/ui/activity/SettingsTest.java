/*
 * Tests SettingActivity and the screens it opens for a user logged in on the stub server: profile,
 * bound third-party accounts, the about page, showing and clearing the cache size, and keeping the
 * mobile-data download switch. Each test builds its user name from System.nanoTime so that runs
 * sharing one server do not collide. The last test opens the user agreement from RegisterActivity
 * and checks the URL its WebView loads.
 */
package net.dramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.dramevel.R;
import net.dramevel.TestSupport;
import net.dramevel.common.CacheConfig;
import net.dramevel.db.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends TestSupport {

    @Test
    public void settingsShowMyInfoBoundAccountsAndAbout() {
        // nanoTime modulo 10,000,000 keeps the suffix to at most seven digits, so a name looks
        // like "s1234567".
        String name = "s" + System.nanoTime() % 10000000;
        // Seed.bind attaches a QQ account to the id that logIn returns, which is why the bindings
        // screen later shows 腾讯QQ.
        Seed.bind(server, logIn(name), "qq", "qq" + System.nanoTime(), "QQ昵称");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> name.equals(settings.mText_nickname.getText().toString()));
        // The settings page shows the phone number masked with asterisks, never in full.
        assertTrue(settings.mText_phone_number.getText().toString().contains("****"));

        settings.mRelative_my_info.performClick();
        MyInfoActivity info = startNext(MyInfoActivity.class);
        waitFor(() -> texts(info.getWindow().getDecorView()).contains(name));

        settings.mRelative_third_login.performClick();
        BindingMessageActivity binds = startNext(BindingMessageActivity.class);
        waitFor(() -> texts(binds.getWindow().getDecorView()).contains("腾讯QQ"));

        settings.mRelative_about_me.performClick();
        ActivityAbout about = startNext(ActivityAbout.class);
        assertTrue(texts(about.getWindow().getDecorView()).contains("v1.0.0"));
    }

    @Test
    public void clearCacheDropsTheSize() throws IOException {
        logIn("c" + System.nanoTime() % 10000000);
        // Only create() runs, which is enough to resolve the cache directory before the file is
        // written. The full setup later reads the size including the new file.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).create().get();
        try (FileOutputStream out = new FileOutputStream(new File(CacheConfig.getCachePath(settings), "img.cache"))) {
            // 50 × 1024 = 51,200 bytes, which the settings page formats as "50KB".
            out.write(new byte[50 * 1024]);
        }
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("50KB", settings.mText_cache.getText().toString());
        settings.mRelative_clear_cache.performClick();
        // left_btn in the confirmation dialog runs the clear, after which the label reads "0B" and
        // a toast confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        assertEquals("0B", settings.mText_cache.getText().toString());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mobileDataSwitchPersists() {
        logIn("m" + System.nanoTime() % 10000000);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The switch starts off. One click saves true through PreferencesUtil, and a new activity
        // reads the switch back as checked.
        assertFalse(settings.mSwitch_net.isChecked());
        settings.mSwitch_net.performClick();
        assertTrue(PreferencesUtil.getCanDownloadNoWifi());
        settings.finish();
        assertTrue(Robolectric.buildActivity(SettingActivity.class).setup().get().mSwitch_net.isChecked());
    }

    @Test
    public void userAgreementOpensFromRegister() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.mText_agree.performClick();
        ActivityUserAgree agree = startNext(ActivityUserAgree.class);
        WebView page = agree.findViewById(R.id.webView_user_agree);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/login/toRegisterClaim"));
    }
}
