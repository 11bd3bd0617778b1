/*
 * Tests the pay screen reached after an order is submitted: Alipay success and failure, a WeChat
 * request that leaves the order unpaid, and leaving the screen. payScreen submits a confirmation
 * and returns the pay activity it starts. payWithAlipay selects Alipay, pays, and returns the
 * result screen's text. PayTask.setNextResult sets the result the Alipay task gives next; the
 * unpaid test sets none and gets the failure text.
 */
package net.dramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;

import net.dramevel.R;
import net.dramevel.TestSupport;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.ui.fragment.AllOrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends TestSupport {

    /** Orders a course through the confirmation screen and opens the pay screen the app starts. */
    static PayActivity payScreen(int courseId) {
        AffirmOrderActivity affirm = OrderTest.confirm(false, false, courseId);
        affirm.mText_submit_order.performClick();
        waitFor(affirm::isFinishing);
        return startNext(PayActivity.class);
    }

    static String payWithAlipay(PayActivity pay) {
        pay.mCheck_ali.performClick();
        pay.mText_pay.performClick();
        waitFor(pay::isFinishing);
        return startNext(PayResultActivity.class).mText_pay_result.getText().toString();
    }

    @Test
    public void alipayUnpaidShowsFailure() {
        logIn("alipay");
        assertEquals("抱歉，支付失败!", payWithAlipay(payScreen(104)));
    }

    @Test
    public void alipayPaidShowsSuccessAndTheOrderIsPaid() {
        logIn("alipaid");
        PayActivity pay = payScreen(106);
        // resultStatus 9000 is Alipay's success status, so the app shows success and the order
        // becomes paid.
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        assertEquals("支付成功!", payWithAlipay(pay));

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        waitFor(() -> orders.getSupportFragmentManager().getFragments().size() == 2);
        String row = texts(MyOrderTest.orders(orders, AllOrderFragment.class));
        assertTrue(row, row.contains("已付款") && row.contains("支付方式：支付宝"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The my-course tab must then list the paid course.
        main.mRadio_my_course.performClick();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Java 入门到实战"));
    }

    @Test
    public void wechatPayAsksTheServerAndTheOrderStaysUnpaid() throws Exception {
        logIn("wechat");
        PayActivity pay = payScreen(104);
        pay.mCheck_wechat.performClick();
        // Toasts are reset so the null check below shows the WeChat path raised no toast.
        ShadowToast.reset();
        pay.mText_pay.performClick();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(!pay.isFinishing());
        // The server's order query is called directly with the current sid. The order must show
        // WeChat as its pay way and still have status 0.
        try (InputStream in = new URL(APIProtocol.URL_QUERY_ORDER + "?sid=" + PreferencesUtil.getSid()).openStream()) {
            String orders = new String(in.readAllBytes(), "UTF-8");
            assertTrue(orders, orders.contains("\"payWayName\":\"微信支付\",\"status\":0"));
        }
    }

    @Test
    public void leavingPayAsksThenOpensMyOrders() {
        logIn("leave");
        PayActivity pay = payScreen(104);
        pay.mImage_left_arrow.performClick();
        assertEquals("确认放弃支付？", texts(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_message)).trim());
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        assertTrue(pay.isFinishing());
        // Here confirming leave starts the my-orders screen.
        startNext(MyOrderActivity.class);
    }
}
