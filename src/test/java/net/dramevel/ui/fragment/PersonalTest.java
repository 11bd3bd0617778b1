package net.dramevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.dramevel.R;
import net.dramevel.TestSupport;
import net.dramevel.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest extends TestSupport {

    @Test
    public void personalHeaderAndDailySignInOnceADay() {
        String name = "p" + System.nanoTime() % 10000000;
        Seed.vipCard(server, logIn(name), 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_personal).performClick();
        settle();
        PersonalFragment p = (PersonalFragment) main.getSupportFragmentManager().findFragmentByTag("fg_tag_personal");
        waitFor(() -> name.equals(p.mText_nickname.getText().toString()) && p.mImage_vip_info.isShown());
        assertEquals("20", p.mText_integration.getText().toString());
        assertEquals("3", p.mText_coupon_count.getText().toString());
        assertEquals("签到", p.mText_sign.getText().toString());
        assertTrue(p.mText_vip_date.getText().toString().startsWith("会员有效期："));

        p.mLinear_sign.performClick();
        waitFor(() -> "连续签到1天".equals(p.mText_sign.getText().toString()));
        assertEquals("25", p.mText_integration.getText().toString());
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("+5", ((TextView) bubble.getContentView()).getText().toString());

        p.mLinear_sign.performClick();
        waitFor(() -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("25", p.mText_integration.getText().toString());
        assertEquals(View.VISIBLE, p.mImage_sign.getVisibility());
    }
}
