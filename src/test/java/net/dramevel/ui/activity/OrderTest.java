/*
 * Tests order confirmation, coupon choice, the delivery-address form, submission and pricing
 * against the stub server. confirm builds the confirmation screen from an intent of bare
 * CourseProduct objects and waits until the server's total is filled in. pickCoupon runs the
 * coupon picker as its own activity and hands its result back by hand, because Robolectric only
 * records started activities and does not run them. clickText taps the first view matching a text,
 * for dialog buttons looked up by label. Other test classes reuse all three helpers.
 */
package net.dramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.dramevel.TestSupport;
import net.dramevel.bean.CourseProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Seed;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends TestSupport {

    /** Opens order confirmation for the given courses and waits for the server's price. */
    static AffirmOrderActivity confirm(boolean delivery, boolean fromCart, int... ids) {
        // Only id and name are set, so prices come from the server; this is why the helper waits
        // for the total.
        ArrayList<CourseProduct> list = new ArrayList<>();
        for (int id : ids) {
            CourseProduct p = new CourseProduct();
            p.setProductId(id);
            p.setName("course " + id);
            list.add(p);
        }
        // A true goods_address makes submit ask for an address first, as the address test shows.
        Intent intent = new Intent().putExtra("order_affirm", list).putExtra("goods_address", delivery)
                .putExtra("activityMyCart", fromCart);
        AffirmOrderActivity affirm = Robolectric.buildActivity(AffirmOrderActivity.class, intent).setup().get();
        waitFor(() -> affirm.mText_total_count.getText().length() > 0);
        return affirm;
    }

    /** Opens the coupon picker from the confirmation, taps a row and hands the answer back. */
    static void pickCoupon(AffirmOrderActivity affirm, int row) {
        affirm.mRelative_coupon.performClick();
        // The coupon picker's intent is only recorded, so the picker is built from it here.
        ShadowActivity.IntentForResult sent = shadowOf(affirm).getNextStartedActivityForResult();
        SelectCouponActivity picker = Robolectric.buildActivity(SelectCouponActivity.class, sent.intent).setup().get();
        picker.mListView.performItemClick(picker.mListView.getChildAt(row), row, row);
        assertTrue(picker.isFinishing());
        // The total is blanked first so the wait below sees the new price, not the old text.
        affirm.mText_total_count.setText("");
        // receiveResult passes the picker's result code and data back as if the picker had
        // returned.
        shadowOf(affirm).receiveResult(sent.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> affirm.mText_total_count.getText().length() > 0);
    }

    @Test
    public void confirmationAppliesDefaultCouponAndRepricesOnPick() {
        logIn("coupon");
        AffirmOrderActivity affirm = confirm(false, false, 104);
        // Each total plus its coupon comes to 599, the total with no coupon: 549 + 50 here, 579 +
        // 20 after the first pick.
        assertEquals("￥549.00", affirm.mText_total_count.getText().toString());
        assertEquals("-￥50.0", affirm.mText_coupon_count.getText().toString());

        pickCoupon(affirm, 0);
        assertEquals("￥579.00", affirm.mText_total_count.getText().toString());
        assertEquals("-￥20.0", affirm.mText_coupon_count.getText().toString());

        // Picking row 0 again takes the coupon off, so the full 599.00 is charged and the coupon
        // line is hidden.
        pickCoupon(affirm, 0);
        assertEquals("￥599.00", affirm.mText_total_count.getText().toString());
        assertFalse(affirm.mText_coupon_count.isShown());
    }

    @Test
    public void addressFormPrefillsChecksSavesAndOrderGoesOn() {
        logIn("address");
        AffirmOrderActivity affirm = confirm(true, false, 102);
        affirm.mText_submit_order.performClick();
        ShadowActivity.IntentForResult sent = shadowOf(affirm).getNextStartedActivityForResult();
        // A launch for result is recorded in both of Robolectric's lists, so the plain entry is
        // popped too; the next plain entry read is then the pay screen.
        shadowOf(affirm).getNextStartedActivity();
        ProfileAddressActivity form = Robolectric.buildActivity(ProfileAddressActivity.class, sent.intent).setup().get();
        // The form fills in an 11-digit phone number, so this length means the load has finished.
        waitFor(() -> form.mEdit_phone_number.getText().length() == 11);

        // Checks run in order: the receiver name first, then the detail address.
        form.mText_submit.performClick();
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        form.mEdit_real_name.setText("张三");
        form.mText_submit.performClick();
        assertEquals("请填写详细收货地址", ShadowToast.getTextOfLatestToast());
        form.mEdit_detail_address.setText("长安街1号");
        form.mRelative_province.performClick();
        // Confirming the region dialog fills province, city and district joined by single spaces.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("北京市 北京市 东城区", form.mText_province.getText().toString());
        form.mText_submit.performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Handing the form's result back makes the confirmation submit the order, finish and start
        // the pay screen.
        shadowOf(affirm).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        waitFor(affirm::isFinishing);
        startNext(PayActivity.class);

        // A new form with no intent loads the saved address again, which shows that the save
        // persisted.
        ProfileAddressActivity again = Robolectric.buildActivity(ProfileAddressActivity.class).setup().get();
        waitFor(() -> again.mEdit_real_name.getText().length() > 0);
        assertEquals("张三", again.mEdit_real_name.getText().toString());
        assertEquals("北京市 北京市 东城区", again.mText_province.getText().toString());
    }

    static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case; get(0)
        // throws if nothing matches, which fails the test.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void submitCreatesOrderTakesRowsOutOfCartAndOpensPay() {
        logIn("submit");
        CartTest.addToCart(104);
        CartTest.addToCart(106);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        // The check box at row 1 is tapped so that one course is paid, 549.0 on the pay screen,
        // and the other stays in the cart at 199.00.
        CartTest.rowCheck(cart.mListView, 1).performClick();
        cart.mText_to_pay.performClick();
        AffirmOrderActivity affirm = startNext(AffirmOrderActivity.class);
        waitFor(() -> affirm.mText_total_count.getText().length() > 0);
        affirm.mText_submit_order.performClick();
        waitFor(affirm::isFinishing);

        PayActivity pay = startNext(PayActivity.class);
        assertEquals("￥549.0", pay.mText_pay_count.getText().toString());
        ShoppingCartActivity after = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        assertEquals(1, after.mListView.getCount());
        assertEquals("￥199.00", after.mText_total_price.getText().toString());
    }

    @Test
    public void orderTheServerMarksPaidOpensTheResultScreen() {
        logIn("freeorder");
        // The server settles course 101 at submit, so the app opens the result screen instead of
        // the pay screen.
        AffirmOrderActivity affirm = confirm(false, false, 101);
        affirm.mText_submit_order.performClick();
        waitFor(affirm::isFinishing);
        assertEquals("支付成功!", startNext(PayResultActivity.class).mText_pay_result.getText().toString());
    }

    @Test
    public void noUsableCouponPricesWithoutAndOwnedCourseIsRefused() {
        logIn("nocoupon");
        // Course 109 at 99.00 has no usable coupon, so the coupon line stays hidden.
        AffirmOrderActivity cheap = confirm(false, false, 109);
        assertEquals("￥99.00", cheap.mText_total_count.getText().toString());
        assertFalse(cheap.mText_coupon_count.isShown());

        AffirmOrderActivity free = confirm(false, false, 101);
        free.mText_submit_order.performClick();
        waitFor(free::isFinishing);
        // Once the course is owned, a second order of it must be refused with a toast naming the
        // course, and the screen stays open.
        AffirmOrderActivity again = confirm(false, false, 101);
        again.mText_submit_order.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您已拥有课程：英语口语入门", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void olderConfirmationPricesWithTheVipTypeTheServerGives() {
        Seed.vipCard(server, logIn("svipconfirm"), 2);           // the device has no VIP type stored yet
        CourseProduct course = new CourseProduct();
        course.setProductId(104);
        course.setPrice(599);
        Intent intent = new Intent().putExtra("order_affirm", new ArrayList<>(Arrays.asList(course)));
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        waitFor(() -> confirm.mText_total_count.getText().length() > 0);
        // The total is 599 × 0.9 = 539.10, so the VIP type the server returns is the one applied.
        assertEquals("￥539.10", confirm.mText_total_count.getText().toString());
    }

    @Test
    public void addressFormRefusesBadPhoneAndMissingRegion() {
        logIn("noregion");
        ProfileAddressActivity form = Robolectric.buildActivity(ProfileAddressActivity.class).setup().get();
        waitFor(() -> form.mEdit_phone_number.getText().length() == 11);
        form.mEdit_real_name.setText("王五");
        form.mEdit_detail_address.setText("人民路3号");
        // A five-digit number fails the format check on the device.
        form.mEdit_phone_number.setText("12345");
        form.mText_submit.performClick();
        assertEquals("请填写正确的电话号码", ShadowToast.getTextOfLatestToast());

        form.mEdit_phone_number.setText("13912345678");
        form.mText_submit.performClick();
        // This account has no region, so the submit fails on the server and the form stays open.
        waitFor(() -> "订单提交失败，请重新提交".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }
}
