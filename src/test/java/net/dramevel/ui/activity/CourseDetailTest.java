/*
 * Exercises the course detail screen against the server's seeded courses: header texts, the
 * schedule, review and teacher tabs, SKU switching, pre-sale reservation, free claims with an
 * address, sharing, bundle buying, bottom-bar states, a reply arriving after the screen closed,
 * and the older detail screen. open builds a screen, records its controller and waits for its
 * pager. tab switches pages and returns the list inside the chosen fragment. After each test every
 * recorded screen is destroyed, so a ticking countdown does not run on into the next test.
 */
package net.dramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import net.dramevel.R;
import net.dramevel.TestSupport;
import net.dramevel.bean.PromotionList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest extends TestSupport {

    /** Detail screens opened by the tests; a pre-sale one ticks every second until it is destroyed. */
    private static final List<ActivityController<CourseInformationActivity>> opened = new ArrayList<>();

    /**
     * Runs after each test, even a failing one, and clears the list so each screen is destroyed
     * only once.
     */
    @After
    public void closeDetails() {
        for (ActivityController<CourseInformationActivity> page : opened) page.destroy();
        opened.clear();
    }

    static CourseInformationActivity open(int productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseInformationActivity.class)
                .putExtra("course_detail_id", productId);
        ActivityController<CourseInformationActivity> page = Robolectric.buildActivity(CourseInformationActivity.class, intent);
        // The controller is recorded before setup, so the screen is destroyed afterwards even if
        // setup or the waits below fail.
        opened.add(page);
        CourseInformationActivity detail = page.setup().get();
        // The pager's adapter is set once the detail reply arrives; settle then lets later
        // replies, such as tab data, land.
        waitFor(() -> detail.mViewPager.getAdapter() != null);
        settle();
        return detail;
    }

    static RecyclerView tab(CourseInformationActivity detail, int index) {
        detail.mViewPager.setCurrentItem(index);
        Fragment f = ((FragmentPagerAdapter) detail.mViewPager.getAdapter()).getItem(index);
        // getItem has to hand back the fragment the pager attached; a new instance would never get
        // a view, and this wait would time out after 15 seconds.
        waitFor(() -> f.getView() != null);
        return f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
    }

    @Test
    public void courseDetailShowsHeaderTabsReviewsTeachersAndSkus() {
        CourseInformationActivity detail = open(102);
        String header = texts(detail.getWindow().getDecorView());
        // (?s) lets .* cross line breaks, and the enrolment count is matched with \d+ because its
        // value is not fixed here.
        assertTrue(header, header.matches("(?s)雅思写作精讲\n￥299.00\n\\d+人报名\n直播时间：.*"));
        assertTrue(header, header.contains("共1种组合\n详情\n课表\n试听\n评价\n老师\n"));
        assertTrue(header, header.endsWith("加入购物车\n立即购买\n"));

        String schedule = texts(tab(detail, 1));
        assertTrue(schedule, schedule.startsWith("第一章 小作文\n图表作文结构\n主讲：林晓\n"));
        assertTrue(schedule, schedule.contains("第二章 大作文\n议论文论证\n"));

        RecyclerView reviews = tab(detail, 2);
        waitFor(() -> reviews.getAdapter() != null);
        assertEquals(5 + 1, reviews.getAdapter().getItemCount());   // a page of five and the footer
        // A long fling reaches the footer, which loads the next page and grows the count from 6 to
        // 7.
        reviews.fling(0, 20000);
        waitFor(() -> reviews.getAdapter().getItemCount() == 7);

        RecyclerView teachers = tab(detail, 3);
        waitFor(() -> teachers.getAdapter() != null);
        assertEquals("林晓\n十年英语教学经验，擅长口语与写作。\n", texts(teachers));

        // Course 110 lists two SKUs; choosing the second reloads the screen with that course's
        // title, price and schedule, which then has no N2 entries.
        CourseInformationActivity sku = open(110);
        assertEquals(2, sku.mLinear_ku_list.getChildCount());
        sku.mLinear_ku_list.getChildAt(1).performClick();
        waitFor(() -> sku.mText_course_title.getText().toString().equals("日语 N1 冲刺"));
        assertEquals("￥499.00", sku.mText_price.getText().toString());
        String n1 = texts(tab(sku, 1));
        assertTrue(n1, n1.contains("N1 语法") && !n1.contains("N2"));
    }

    @Test
    public void eachDetailKeepsItsOwnCourseAndItsReviewsStartAtTheFirstPage() {
        CourseInformationActivity ielts = open(102);
        // Opening a second detail must not change the first: its reviews and teachers below are
        // still those of course 102.
        open(104);                                   // a second detail, opened over the first
        RecyclerView reviews = tab(ielts, 2);
        waitFor(() -> reviews.getAdapter() != null);
        assertEquals(5 + 1, reviews.getAdapter().getItemCount());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the next page fails; the finally block restores the saved network
        // even if settle throws.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            reviews.fling(0, 20000);                 // the next page fails
            settle();
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
        // Scrolling up and down again has to retry the failed page, so the count still reaches 7.
        reviews.fling(0, -20000);
        settle();
        reviews.fling(0, 20000);
        waitFor(() -> reviews.getAdapter().getItemCount() == 7);

        RecyclerView teachers = tab(ielts, 3);
        waitFor(() -> teachers.getAdapter() != null);
        assertEquals("林晓\n十年英语教学经验，擅长口语与写作。\n", texts(teachers));
        tab(ielts, 0);
        Fragment intro = ((FragmentPagerAdapter) ielts.mViewPager.getAdapter()).getItem(0);
        FragmentManager fm = ielts.getSupportFragmentManager();
        // Detaching and attaching rebuilds the intro fragment's view, and the rebuilt view must
        // show the course intro again.
        fm.beginTransaction().detach(intro).commitNow();   // its view is built again
        fm.beginTransaction().attach(intro).commitNow();
        settle();
        assertTrue(texts(intro.getView()), texts(intro.getView()).startsWith("雅思大小作文结构、论证与范文精讲。\n"));
        // The rebuilt reviews list restarts at the first page, so it holds five reviews and the
        // footer rather than seven items.
        RecyclerView again = tab(ielts, 2);          // built again: the first page
        waitFor(() -> again.getAdapter() != null);
        assertEquals(5 + 1, again.getAdapter().getItemCount());
    }

    @Test
    public void preSaleReserveWithCountdown() {
        logIn("presale");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseInformationActivity.class)
                .putExtra("course_detail_id", 132);
        // Built like open but without waiting for the pager, and still recorded, so the countdown
        // stops in the @After hook.
        ActivityController<CourseInformationActivity> page = Robolectric.buildActivity(CourseInformationActivity.class, intent);
        opened.add(page);
        CourseInformationActivity detail = page.setup().get();
        waitFor(() -> detail.mText_advance_date.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        String first = detail.mText_advance_date.getText().toString();
        assertEquals("明天 00:00 开抢", detail.mText_advance_time.getText().toString());
        assertEquals("立即预约", detail.mText_buy_now.getText().toString());
        assertEquals(View.GONE, detail.mText_join_cart.getVisibility());
        // The countdown reads hh:mm:ss, and this wait proves it changes over time.
        waitFor(() -> !detail.mText_advance_date.getText().toString().equals(first));   // it ticks

        // Reserving relabels the button, and a newly opened page of the same course shows that
        // label too, so the reservation is kept by the server.
        detail.mText_buy_now.performClick();
        waitFor(() -> "预约成功，开售时会提醒您".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已预约", detail.mText_buy_now.getText().toString());

        CourseInformationActivity again = open(132);
        assertEquals("已预约", again.mText_buy_now.getText().toString());
        CourseInformationActivity later = open(105);                  // opens in a week: the date, no countdown
        assertEquals("五折预售中", later.mText_advance_date.getText().toString());
    }

    private static void submitPicker() {
        // Walks the picker dialog to its confirm button: the content frame's first child, that
        // view's first child, then its third child.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();     // 确定
    }

    @Test
    public void freeCourseClaimWithAddressShowsOwnedAndInMyCourses() {
        logIn("free");
        CourseInformationActivity detail = open(103);                 // free, posted cards: needs an address
        assertEquals("免费领取", detail.mText_buy_now.getText().toString());
        // Claiming a free course with posted items starts the address form for a result with
        // free_address set.
        detail.mText_buy_now.performClick();
        ShadowActivity.IntentForResult form = shadowOf(detail).getNextStartedActivityForResult();
        assertTrue(form.intent.getBooleanExtra("free_address", false));
        ProfileAddressActivity address = Robolectric.buildActivity(ProfileAddressActivity.class, form.intent).setup().get();
        address.mEdit_phone_number.setText("13912345678");
        address.mEdit_real_name.setText("王小明");
        address.mEdit_detail_address.setText("学院路 1 号");
        // Opening the province picker and confirming its default choice fills the region, so the
        // form can be submitted.
        address.mRelative_province.performClick();
        submitPicker();
        address.mText_submit.performClick();
        waitFor(address::isFinishing);
        // The form's result is handed back by hand. The detail screen then reports success, hides
        // the bottom bar and opens on the schedule with the download button shown.
        shadowOf(detail).receiveResult(form.intent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> detail.mLinear_bottom.getVisibility() == View.GONE);
        assertEquals(1, detail.mViewPager.getCurrentItem());          // owned: opens on the schedule
        assertEquals(View.VISIBLE, detail.mImage_offline.getVisibility());
        View download = tab(detail, 1).findViewById(R.id.image_download);     // the owner's schedule
        assertTrue(download != null && download.isShown());

        CourseInformationActivity plain = open(101);                  // free, nothing to post
        // Course 101 has nothing to post, so the click claims it directly and the bottom bar
        // hides.
        plain.mText_buy_now.performClick();
        waitFor(() -> plain.mLinear_bottom.getVisibility() == View.GONE);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The My Courses tab then lists both claimed courses.
        main.mRadio_my_course.performClick();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("日语五十音速成"));
        assertTrue(texts(main.getWindow().getDecorView()).contains("英语口语入门"));
    }

    @Test
    public void shareToWeChatClosesTheSharePanel() {
        CourseInformationActivity detail = open(104);
        detail.mImage_share.performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Earlier toasts are cleared, so a null after the click means sharing raised no toast, and
        // the share panel must be closed.
        ShadowToast.reset();
        share.getContentView().findViewById(R.id.tv_share_wechat).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(!share.isShowing());
    }

    @Test
    public void bundleBuyOpensOrderConfirmation() {
        logIn("bundle");
        CourseInformationActivity detail = open(102);
        // The bundle row only appears after its reply, so it is awaited before the click.
        waitFor(() -> detail.mRelative_combination.getVisibility() == View.VISIBLE);
        detail.mRelative_combination.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        CombinationActivity bundles = Robolectric.buildActivity(CombinationActivity.class, next).setup().get();
        String card = texts(bundles.mLinear_combination);
        assertTrue(card, card.startsWith("英语组合套餐\n雅思写作精讲\n￥299.00\n"));
        assertTrue(card, card.contains("UI 设计基础\n￥159.00\n"));
        // Both savings lead back to the same list sum: 366.40 + 91.60 = 329.76 + 128.24 = 458.00.
        assertTrue(card, card.endsWith("组合购买价：￥366.40(省91.60)\nSVIP价：￥329.76(省128.24)\n立即购买\n"));

        bundles.mLinear_combination.getChildAt(0).findViewById(R.id.text_buy_now).performClick();
        AffirmOrderActivity order = startNext(AffirmOrderActivity.class);
        // The order screen receives the bundle with id 1 and, once its reply lands, shows a total
        // containing 316.40.
        assertEquals(1, ((PromotionList) order.getIntent().getSerializableExtra("order_affirm_combination")).getId());
        waitFor(() -> texts(order.mText_total_price).contains("316.40"));
    }

    @Test
    public void bottomBarFollowsShowStatusAndGatesNeedLogin() {
        // A full course and one taken off the shelf both show a disabled buy button with their
        // status text.
        CourseInformationActivity full = open(109);                   // 50 of 50 places taken
        assertEquals("已报满", full.mText_buy_now.getText().toString());
        assertTrue(!full.mText_buy_now.isEnabled());
        assertEquals(" / 限50人", full.mText_limit_count.getText().toString());
        CourseInformationActivity off = open(113);                    // off the shelf
        assertEquals("已下架", off.mText_buy_now.getText().toString());
        assertTrue(!off.mText_buy_now.isEnabled());

        // No user is logged in here, so collecting opens login directly and buying opens it for a
        // result.
        CourseInformationActivity paid = open(104);                   // logged out
        paid.mImage_collect.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        paid.mText_buy_now.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(paid).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void detailAnswerAfterTheScreenClosedLeavesItAlone() {
        ActivityController<CourseInformationActivity> page = Robolectric.buildActivity(CourseInformationActivity.class,
                new Intent().putExtra("course_detail_id", 102));
        // The static field is cleared first, so the wait below only passes on this screen's own
        // reply.
        CourseInformationActivity.mCourseInformation = null;
        synchronized (server) { // the server answers only after the user has closed the screen
            page.setup();
            page.get().finish();
            page.pause().stop().destroy();
        }
        // Once the late reply has filled the static field, the destroyed screen must not have
        // built its pager.
        waitFor(() -> CourseInformationActivity.mCourseInformation != null);
        settle();
        assertNull(page.get().mViewPager.getAdapter());
    }

    @Test
    public void olderDetailScreenHasAPagePerTabWithTheScheduleSecond() {
        // This screen is not recorded in opened, so the finally block below destroys it itself.
        ActivityController<CourseDetailActivity> page = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent().putExtra("course_detail_id", 102));
        CourseDetailActivity detail = page.setup().get();
        try {
            waitFor(() -> detail.mViewPager.getAdapter() != null);
            // Four pages, one per tab, with the schedule on the second.
            assertEquals(4, detail.mViewPager.getAdapter().getCount());
            detail.mViewPager.setCurrentItem(1);
            Fragment f = ((FragmentPagerAdapter) detail.mViewPager.getAdapter()).getItem(1);
            waitFor(() -> f.getView() != null);
            String schedule = texts(f.getView());
            assertTrue(schedule, schedule.startsWith("第一章 小作文\n图表作文结构\n"));
        } finally {
            page.destroy();
        }
    }
}
