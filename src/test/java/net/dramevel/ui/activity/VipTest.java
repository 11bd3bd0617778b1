/*
 * Tests VIP features against a stub server seeded through Seed: the my-VIP card list, buying SVIP
 * with an invite-code discount through PayActivity, the guard on the invite row before the card
 * loads, the cheaper upgrade for a VIP holder, and playing VIP course lessons. Two static flags
 * show outcomes outside the app's views. PayTask.setNextResult sets what the Alipay payment
 * reports, and BaseClassParams.isPlayGK becomes true once playback starts. The helpers
 * privilegePage, openFirstVipCourse, lessonList and firstLesson open the screens and wait until
 * their lists have rows.
 */
package net.dramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.rtmp.BaseClass.BaseClassParams;
import com.widget.KooVodMainActivity;

import net.dramevel.R;
import net.dramevel.TestSupport;
import net.dramevel.bean.VipCourseFree;
import net.dramevel.bean.VipOrder;
import net.dramevel.protocol.APIProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class VipTest extends TestSupport {

    @Test
    public void myVipShowsCardsOrEmptyView() {
        logIn("novip");
        privilegePage().mText_my_vip.performClick();
        MyVipActivity none = startNext(MyVipActivity.class);
        waitFor(() -> none.mLinear_empty.isShown());
        assertTrue(texts(none.mLinear_empty).contains("暂无会员卡"));

        Seed.vipCard(server, logIn("svip"), 2);
        MyVipActivity my = Robolectric.buildActivity(MyVipActivity.class).setup().get();
        waitFor(() -> my.mListView.getChildCount() > 0);
        assertEquals(1, my.mListView.getAdapter().getCount());
        assertTrue(texts(my.mListView).contains("有效期至"));
        assertEquals(R.drawable.bg_my_svip, shadowOf(my.mListView.getChildAt(0).getBackground()).getCreatedFromResId());
        assertFalse(my.mLinear_empty.isShown());
    }

    @Test
    public void buySvipWithInviteCodeOpensPayAndAlipayAnswersUnpaid() {
        // The invite code belongs to a different user from the buyer who is logged in.
        String code = Seed.inviteCode(server, server.createUser("inviter", newMobile(), "secret1"));
        logIn("buyer");
        SpecialActivity page = privilegePage();
        // Adding ?type=buySvip to the loaded privilege-page URL sends the page to
        // BuyVipConfirmActivity for the SVIP card.
        shadowOf(page.mWebView).getWebViewClient().shouldOverrideUrlLoading(page.mWebView,
                shadowOf(page.mWebView).getLastLoadedUrl() + "?type=buySvip");
        BuyVipConfirmActivity buy = startNext(BuyVipConfirmActivity.class);
        waitFor(() -> buy.mText_vip_title.getText().length() > 0);
        assertEquals("SVIP 会员", buy.mText_vip_title.getText().toString());
        assertEquals("￥398.00", buy.mText_total_price.getText().toString());

        // Robolectric does not run the started activity, so the test builds ActivityInviteCount
        // from the recorded intent and hands its result back with receiveResult.
        buy.mLinear_get_invite_count.performClick();
        Intent ask = shadowOf(buy).getNextStartedActivityForResult().intent;
        ActivityInviteCount invite = Robolectric.buildActivity(ActivityInviteCount.class, ask).setup().get();
        EditText edit = invite.findViewById(R.id.edit_invite_code);
        edit.setText("NOSUCH");
        invite.findViewById(R.id.text_complete).performClick();
        waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        edit.setText(code);
        invite.findViewById(R.id.text_complete).performClick();
        waitFor(invite::isFinishing);
        shadowOf(buy).receiveResult(ask, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
        // A valid invite code lowers the price by 20, from ￥398.00 to ￥378.00.
        waitFor(() -> buy.mText_total_price.getText().toString().equals("￥378.00"));

        buy.mText_submit_order.performClick();
        waitFor(buy::isFinishing);
        PayActivity pay = startNext(PayActivity.class);
        // The discounted amount, 378, reaches PayActivity inside the VipOrder passed as
        // "order_vip_card".
        assertEquals(378.0, ((VipOrder) pay.getIntent().getSerializableExtra("order_vip_card")).getAmount(), 0.001);
        pay.mCheck_ali.setChecked(true);
        pay.mText_pay.performClick();
        waitFor(pay::isFinishing);
        PayResultActivity result = startNext(PayResultActivity.class);
        // No result was set on PayTask before this payment, and the result screen receives
        // pay_result false.
        assertFalse(result.getIntent().getBooleanExtra("pay_result", true));
    }

    @Test
    public void inviteRowBeforeTheCardHasLoadedOnlyAsksToRetry() {
        logIn("offlinebuyer");
        // Clearing the active network makes the card request fail. The original network info is
        // put back in finally.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            BuyVipConfirmActivity buy = Robolectric.buildActivity(BuyVipConfirmActivity.class,
                    new Intent().putExtra("vip_card_style", 2)).setup().get();
            waitFor(() -> buy.getString(R.string.code_no_network).equals(ShadowToast.getTextOfLatestToast()));
            // Before the card has loaded, the invite row only asks the user to retry and starts no
            // activity.
            buy.mLinear_get_invite_count.performClick();
            assertEquals("加载错误，请重试", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(buy).getNextStartedActivityForResult());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void vipHolderUpgradesToSvipForLessAndPaidCardReplacesVip() {
        long me = logIn("upgrader");
        Seed.vipCard(server, me, 1);
        BuyVipConfirmActivity buy = Robolectric.buildActivity(BuyVipConfirmActivity.class,
                new Intent().putExtra("vip_card_style", 2)).setup().get();
        waitFor(() -> buy.mText_total_price.getText().length() > 0);
        // A user who already holds a VIP card pays ￥384.19 for SVIP instead of the full ￥398.00.
        assertEquals("￥384.19", buy.mText_total_price.getText().toString());
        buy.mText_submit_order.performClick();
        waitFor(buy::isFinishing);
        PayActivity pay = startNext(PayActivity.class);
        // A resultStatus of 9000 makes the payment succeed. Afterwards my-VIP lists one card with
        // the SVIP background, so the paid card replaces the VIP one.
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        pay.mCheck_ali.setChecked(true);
        pay.mText_pay.performClick();
        waitFor(pay::isFinishing);
        assertTrue(startNext(PayResultActivity.class).getIntent().getBooleanExtra("pay_result", false));

        MyVipActivity my = Robolectric.buildActivity(MyVipActivity.class).setup().get();
        waitFor(() -> my.mListView.getChildCount() > 0);
        assertEquals(1, my.mListView.getAdapter().getCount());
        assertEquals(R.drawable.bg_my_svip, shadowOf(my.mListView.getChildAt(0).getBackground()).getCreatedFromResId());
    }

    @Test
    public void vipCourseLessonPlaysForSvipAndNonVipGetsServerMessage() {
        // The flag is cleared first so that waitFor only sees it set by this lesson's play click.
        BaseClassParams.isPlayGK = false;
        Seed.vipCard(server, logIn("svipwatch"), 2);
        VipCourseDetailActivity detail = openFirstVipCourse();
        // The lesson list text starts with the chapter title and then its first lesson.
        assertTrue(texts(lessonList(detail)).startsWith("基础\n变量与类型\n"));
        View play = firstLesson(detail).findViewById(R.id.image_playing);
        play.performClick();
        waitFor(() -> BaseClassParams.isPlayGK);
        startNext(KooVodMainActivity.class);
        BaseClassParams.isPlayGK = false;

        // Tapping the summary tab moves the pager to page 1. The fragment there fills in the
        // course description.
        detail.mLinear_summary.performClick();
        assertEquals(1, detail.mViewPager.getCurrentItem());
        assertTrue(detail.mImage_summary.isShown());
        View summary = detail.getSupportFragmentManager().getFragments().get(1).getView();
        waitFor(() -> texts(summary).equals("语法、面向对象与项目实战。\n"));

        // A logged-in user with no VIP card gets a dialog carrying the server's SVIP-only message
        // instead of playback.
        logIn("plainwatch");
        firstLesson(openFirstVipCourse()).findViewById(R.id.image_playing).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("该课程为SVIP会员专享"));
        dialog.dismiss();
    }

    @Test
    public void vipCourseWithNoLessonsYetOpensWithEmptyPages() {
        logIn("vipempty");
        // Seed.noChapters returns a Runnable that restores the course's chapters, and it runs in
        // finally. Even with no chapters the pager must still build both of its pages.
        Runnable restore = Seed.noChapters(server, 108);
        try {
            VipCourseFree course = new VipCourseFree();
            course.setProductId(108);
            VipCourseDetailActivity detail = Robolectric.buildActivity(VipCourseDetailActivity.class,
                    new Intent().putExtra("vip _course_detail", course)).setup().get();
            waitFor(() -> detail.mViewPager.getAdapter() != null);
            assertEquals(2, detail.mViewPager.getAdapter().getCount());
        } finally {
            restore.run();
        }
    }

    private static SpecialActivity privilegePage() {
        return Robolectric.buildActivity(SpecialActivity.class, new Intent().putExtra("vip_special", true)
                .putExtra("special_url", APIProtocol.get().getAPI_DOMAIN() + "/page/vip")).setup().get();
    }

    /**
     * Opens the course list, clicks its first row, and returns only once the detail pager has an
     * adapter and its first page shows lesson rows.
     */
    private static VipCourseDetailActivity openFirstVipCourse() {
        Activity list = Robolectric.buildActivity(VipCourseActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.listView);
        waitFor(() -> listView.getChildCount() > 0);
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        VipCourseDetailActivity detail = startNext(VipCourseDetailActivity.class);
        waitFor(() -> detail.mViewPager.getAdapter() != null && lessonList(detail) != null);
        return detail;
    }

    /**
     * Returns the pager's first child only if it is a RecyclerView that already has rows, and null
     * otherwise. This lets the method serve as a waitFor condition.
     */
    private static RecyclerView lessonList(VipCourseDetailActivity detail) {
        View page = detail.mViewPager.getChildCount() > 0 ? detail.mViewPager.getChildAt(0) : null;
        return page instanceof RecyclerView && ((RecyclerView) page).getChildCount() > 0 ? (RecyclerView) page : null;
    }

    /**
     * The first chapter row holds its own ListView of lessons. The method waits for that list to
     * fill and returns its first lesson row.
     */
    private static View firstLesson(VipCourseDetailActivity detail) {
        ListView lessons = lessonList(detail).getChildAt(0).findViewById(R.id.listView);
        waitFor(() -> lessons.getChildCount() > 0);
        return lessons.getChildAt(0);
    }
}
