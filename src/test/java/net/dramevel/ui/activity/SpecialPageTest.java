/*
 * Tests how SpecialActivity's WebView page loads and routes links. The checks cover the URL it
 * loads, its mixed-content setting, a title that depends on the vip_special extra, and links whose
 * "type" query parameter opens a native screen. The helper tap hands a link straight to the page's
 * WebViewClient. It reports the started activity as its short class name plus its extras, so one
 * string comparison checks both.
 */
package net.dramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import net.dramevel.TestSupport;
import net.dramevel.protocol.APIProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpecialPageTest extends TestSupport {

    /**
     * Removes everything up to the last dot, so ".ui.activity.LoginActivity" becomes
     * "LoginActivity". Bundle.toString supplies the "Bundle[{key=value}]" part.
     * getNextStartedActivity takes the intent out of the queue, so each call sees only the intent
     * its own link caused.
     */
    private static String tap(SpecialActivity page, String link) {
        WebViewClient client = shadowOf(page.mWebView).getWebViewClient();
        client.shouldOverrideUrlLoading(page.mWebView, APIProtocol.get().getAPI_DOMAIN() + link);
        Intent next = shadowOf(page).getNextStartedActivity();
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + next.getExtras();
    }

    @Test
    public void topicPageLinksRouteAndNoUrlCloses() {
        String vip = APIProtocol.get().getAPI_DOMAIN() + "/page/vip";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialActivity.class)
                .putExtra("vip_special", true).putExtra("special_url", vip);
        SpecialActivity page = Robolectric.buildActivity(SpecialActivity.class, intent).setup().get();
        assertEquals(vip, shadowOf(page.mWebView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.mWebView.getSettings().getMixedContentMode());
        assertEquals("会员特权", page.mText_special_top.getText().toString());
        // A buy link opened while logged out goes to LoginActivity instead of the purchase screen.
        assertTrue(tap(page, "/page/vip?type=buyVip").startsWith("LoginActivity"));

        logIn("special");
        // Once logged in, buyVip opens the purchase screen with card style 1 and buySvip with
        // style 2.
        assertEquals("BuyVipConfirmActivity Bundle[{vip_card_style=1}]", tap(page, "/page/vip?type=buyVip"));
        assertEquals("BuyVipConfirmActivity Bundle[{vip_card_style=2}]", tap(page, "/page/vip?type=buySvip"));
        assertEquals("CourseInformationActivity Bundle[{course_detail_id=107}]",
                tap(page, "/page/vip?type=courseDetailed&productId=107"));
        page.mText_my_vip.performClick();
        assertEquals(MyVipActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Without the vip_special extra the title falls back to 专题.
        intent = new Intent(RuntimeEnvironment.getApplication(), SpecialActivity.class)
                .putExtra("special_url", APIProtocol.get().getAPI_DOMAIN() + "/page/topic/1");
        page = Robolectric.buildActivity(SpecialActivity.class, intent).setup().get();
        assertEquals("专题", page.mText_special_top.getText().toString());
        assertEquals("CourseInformationActivity Bundle[{course_detail_id=104}]",
                tap(page, "/page/topic/1?type=courseDetailed&productId=104"));
        // The extra "from=app" parameter is ignored; only productId decides the course id.
        assertEquals("CourseInformationActivity Bundle[{course_detail_id=112}]",
                tap(page, "/page/topic/1?type=courseDetailed&productId=112&from=app"));
        // A courseDetailed link with no productId starts nothing.
        shadowOf(page.mWebView).getWebViewClient().shouldOverrideUrlLoading(page.mWebView,
                APIProtocol.get().getAPI_DOMAIN() + "/page/topic/1?type=courseDetailed");
        assertNull(shadowOf(page).getNextStartedActivity());

        // With no special_url extra the activity shows a load-failure toast and finishes itself.
        SpecialActivity none = Robolectric.buildActivity(SpecialActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("数据加载失败，请重试!", ShadowToast.getTextOfLatestToast());
    }
}
