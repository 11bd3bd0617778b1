/*
 * Drives the account screens end to end against the test server: registration, password login,
 * third-party login with and without a bound account, phone binding, password reset and change,
 * logout and an expired session. Each test fills a screen's fields and clicks its buttons, then
 * waits on the looper for a toast, a finishing screen or the stored session. Where one screen
 * starts another, the next is built from the intent the first one sent. Every user gets a fresh
 * name and mobile, so tests do not reuse one another's accounts on the shared server.
 */
package net.dramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.dramevel.R;
import net.dramevel.TestSupport;
import net.dramevel.db.PreferencesUtil;

import com.sns.auth.SnsAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends TestSupport {

    /**
     * Gives a name like "u6789012" when nanoTime ends in 6789012: it is short and starts with a
     * letter, so it passes the name checks that the register test trips on purpose.
     */
    private static String name() {
        return "u" + System.nanoTime() % 10000000;
    }

    /**
     * Sending a code is answered asynchronously, so this waits until the server has recorded a
     * code for this mobile, then reads it once more for the caller.
     */
    private static String smsCode(String mobile) {
        waitFor(() -> server.lastSmsCode(mobile) != null);
        return server.lastSmsCode(mobile);
    }

    /**
     * Toasts raised from a server reply only appear after the looper runs, so this polls the
     * latest toast instead of reading it once.
     */
    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Fills and submits the given login screen, then expects it to finish with a non-empty session
     * id stored.
     */
    private static void logInWith(LoginActivity login, String name, String password) {
        login.mEdit_user.setText(name);
        login.mEdit_password.setText(password);
        login.mText_login.performClick();
        waitFor(login::isFinishing);
        assertTrue(PreferencesUtil.getSid().length() > 0);
    }

    @Test
    public void registerThenLogsInWithTheNewAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The register link starts RegisterActivity for a result; the recorded request is kept so
        // the reply can be routed back to the login screen later.
        login.mText_register.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, asked.intent).setup().get();
        String mobile = newMobile();
        String name = name();
        reg.mEdit_username.setText(name);
        reg.mEdit_phone_number.setText(mobile);
        // Requesting a code makes the server issue one for this mobile, which smsCode then picks
        // up.
        reg.mText_get_verify.performClick();
        reg.mEdit_verify_code.setText(smsCode(mobile));
        reg.mEdit_password.setText("secret1");
        reg.mEdit_invite_code.setText("");
        reg.mText_register.performClick();
        waitFor(reg::isFinishing);

        // Robolectric does not pass results between activities on its own, so the register
        // screen's result code and data are handed to the login screen by hand; login must then
        // finish with RESULT_OK and a stored session.
        shadowOf(login).receiveResult(asked.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(PreferencesUtil.getSid().length() > 0);
    }

    @Test
    public void registerRefusesBadNameWrongCodeAndKnownPhone() {
        String known = newMobile();
        server.createUser(name(), known, "secret1");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Both name checks fail before any request is sent, so their toasts are read at once
        // without waiting.
        reg.mEdit_username.setText("9lives");
        reg.mText_register.performClick();
        assertEquals("用户名请勿以数字开头", ShadowToast.getTextOfLatestToast());
        reg.mEdit_username.setText("a");
        reg.mText_register.performClick();
        assertEquals("用户名为2-16个字符或汉字组成", ShadowToast.getTextOfLatestToast());

        // From here the checks go through the server, so each toast is awaited.
        reg.mEdit_username.setText(name());
        reg.mEdit_phone_number.setText(known);
        reg.mText_get_verify.performClick();
        toast("手机号已注册");
        // Submitting with the already registered phone is refused first; then the same arbitrary
        // code with an unused mobile is refused, and the screen stays open.
        reg.mEdit_verify_code.setText("000000");
        reg.mEdit_password.setText("secret1");
        reg.mText_register.performClick();
        toast("手机已存在");
        reg.mEdit_phone_number.setText(newMobile());
        reg.mText_register.performClick();
        toast("验证码有误");
        assertFalse(reg.isFinishing());
    }

    @Test
    public void thirdPartyLoginNotAuthorizedThenBindingLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The QQ attempt is expected to fail with a toast and leave the login screen open.
        login.mText_login_qq.performClick();
        toast("授权失败");
        assertFalse(login.isFinishing());

        // The answer is a static setting that later tests would see, so the finally block resets
        // it even if the wait times out.
        SnsAuth.setAnswer("wx" + System.nanoTime(), "token1", "微信用户");
        try {
            login.mText_login_weixin.performClick();
            waitFor(login::isFinishing);
        } finally {
            SnsAuth.setAnswer(null, null, null);
        }
        // This new uid is bound to no account, so login hands over to the binding screen with the
        // platform label and the nickname filled in.
        BindingActivity bind = startNext(BindingActivity.class);
        assertEquals("微信账号", bind.mText_bind_platform.getText().toString());
        assertEquals("微信用户", bind.mText_bind_username.getText().toString());
        String mobile = newMobile();
        bind.mEdit_phone_number.setText(mobile);
        bind.mText_get_verify.performClick();
        bind.mEdit_verify_code.setText(smsCode(mobile));
        bind.mText_binding.performClick();
        waitFor(bind::isFinishing);

        // A successful binding opens the main screen and stores a session.
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferencesUtil.getSid().length() > 0);
        // The VIP level and the pushIdSaved flag in the user_info preferences are written by later
        // replies, so both are awaited together.
        waitFor(() -> "0".equals(PreferencesUtil.getVipInfo()) && RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("pushIdSaved", false));
    }

    @Test
    public void thirdPartyLoginOfABoundAccountLogsStraightIn() {
        // Binding the uid to an existing user first makes the same third-party answer log straight
        // in, with no binding screen started and that user's id stored.
        long userId = server.createUser(name(), newMobile(), "secret1");
        String uid = "wx" + System.nanoTime();
        Seed.bind(server, userId, "WeiXin", uid, "微信用户");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SnsAuth.setAnswer(uid, "token1", "微信用户");
        try {
            login.mText_login_weixin.performClick();
            waitFor(login::isFinishing);
        } finally {
            SnsAuth.setAnswer(null, null, null);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(String.valueOf(userId), PreferencesUtil.getUserId());
        waitFor(() -> "0".equals(PreferencesUtil.getVipInfo()) && RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("pushIdSaved", false));
    }

    @Test
    public void bindingRefusesAPhoneBoundToAnotherAccountOfThatPlatform() {
        String mobile = newMobile();
        Seed.bind(server, server.createUser(name(), mobile, "secret1"), "WeiXin", "wx-old" + System.nanoTime(), "旧微信");
        // No login screen starts this binding screen, so its static platform field and the uid,
        // token and name extras are set by hand.
        BindingActivity.mSnsPlatform = 2;
        Intent intent = new Intent().putExtra("binding_username", "新微信")
                .putExtra("binding_uid", "wx-new" + System.nanoTime()).putExtra("binding_token", "token2");
        BindingActivity bind = Robolectric.buildActivity(BindingActivity.class, intent).setup().get();
        bind.mEdit_phone_number.setText(mobile);
        bind.mText_get_verify.performClick();
        bind.mEdit_verify_code.setText(smsCode(mobile));
        bind.mText_binding.performClick();
        // The phone already belongs to an account bound on this platform, so binding is refused,
        // the screen stays open and no session is stored.
        toast("该手机号已绑定过其他的微信账号，您可以直接用手机号登录");
        assertFalse(bind.isFinishing());
        assertEquals("", PreferencesUtil.getSid());

        // Without uid or token extras, a click on bind must leave the screen open.
        BindingActivity bare = Robolectric.buildActivity(BindingActivity.class).setup().get(); // no uid or token
        bare.mEdit_verify_code.setText("123456");
        bare.mText_binding.performClick();
        assertFalse(bare.isFinishing());
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() {
        String mobile = newMobile();
        String name = name();
        server.createUser(name, mobile, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mText_retrieve_password.performClick();
        // Forgot-password opens the first reset step; once the code is accepted, that step
        // finishes and starts the second.
        RetrieverFirstActivity first = startNext(RetrieverFirstActivity.class);
        first.mEdit_phone_number.setText(mobile);
        first.mText_verify_code.performClick();
        first.mEdit_verify_code.setText(smsCode(mobile));
        first.mText_next_step.performClick();
        waitFor(first::isFinishing);

        RetrieverSecondActivity second = startNext(RetrieverSecondActivity.class);
        second.mEdit_new_password.setText("newpass1");
        // Different passwords are caught on the screen itself, so that toast is read at once;
        // matching ones reset the password on the server.
        second.mEdit_password.setText("newpass2");
        second.mText_next_step.performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        second.mEdit_password.setText("newpass1");
        second.mText_next_step.performClick();
        waitFor(second::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // The original login screen is still open, so it is reused to prove the new password
        // works.
        logInWith(login, name, "newpass1");
    }

    @Test
    public void changePasswordChecksOldThenLogsOutToLogin() {
        String name = name();
        // Registers the user with password secret1 and stores a session, so the settings screen
        // starts logged in.
        logIn(name);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.mRelative_revise_password.performClick();
        RevisePasswordActivity revise = startNext(RevisePasswordActivity.class);
        // A wrong old password makes the server answer with the error whose text is the code_9713
        // string.
        revise.mEdit_old_password.setText("notmine1");
        revise.mEdit_new_password.setText("newpass1");
        revise.mEdit_confirm_password.setText("newpass1");
        revise.mText_submit.performClick();
        toast(revise.getString(R.string.code_9713));

        revise.mEdit_old_password.setText("secret1");
        revise.mText_submit.performClick();
        waitFor(revise::isFinishing);
        // A successful change clears the session and starts the login screen, where the new
        // password must then work.
        assertEquals("", PreferencesUtil.getSid());
        LoginActivity login = startNext(LoginActivity.class);
        logInWith(login, name, "newpass1");
    }

    @Test
    public void logoutFromSettingsClearsLoginAndOpensLogin() {
        logIn(name());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.mText_logout.performClick();
        // The logout dialog's confirm button has the id left_btn.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("", PreferencesUtil.getSid());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("retry_login", false));
    }

    @Test
    public void expiredSidClearsLoginAndOpensLogin() {
        logIn(name());
        // The server never issued this session id, so the request sent by opening the personal tab
        // is rejected. That clears the stored user id and opens login with retry_login set.
        PreferencesUtil.setSid("expired");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mRadio_personal.performClick();
        toast(main.getString(R.string.code_9708));
        assertEquals("", PreferencesUtil.getUserId());
        LoginActivity login = startNext(LoginActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("retry_login", false));
    }
}
