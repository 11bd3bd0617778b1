/*
 * Tests the my-orders screen, whose view pager holds an all-orders tab and an unpaid tab as two
 * fragments. orders finds a tab's fragment by exact class, takes its list and gives it a fixed 480
 * by 4000 layout so rows exist as child views. Each test first creates orders through the pay and
 * confirmation helpers of other test classes. It then checks tab counts, paying, cancelling, row
 * reuse, an offline load or the unpaid entry point.
 */
package net.dramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import net.dramevel.R;
import net.dramevel.TestSupport;
import net.dramevel.ui.fragment.AllOrderFragment;
import net.dramevel.ui.fragment.NotPayFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyOrderTest extends TestSupport {

    static ListView orders(MyOrderActivity act, Class<? extends Fragment> tab) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            // The check uses exact class equality, so a subclass fragment does not match; if no
            // fragment matches, the test fails with the tab's name.
            if (f.getClass() == tab) {
                ListView list = f.getView().findViewById(R.id.listView);
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 4000);
                return list;
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    @Before
    public void freshLocalBroadcasts() {
        // The manager outlives a test; order screens of earlier tests would still get the cancel broadcast
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @Test
    public void myOrdersTabsPayAndCancel() {
        logIn("orders");
        // Course 104 is ordered and left unpaid, and course 101 is one the server marks paid on
        // submit, as the free-order test shows. Together they give two orders, one of them unpaid.
        PayTest.payScreen(104).finish();
        OrderTest.confirm(false, false, 101).mText_submit_order.performClick();
        settle();

        MyOrderActivity act = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        waitFor(() -> act.getSupportFragmentManager().getFragments().size() == 2);
        ListView all = orders(act, AllOrderFragment.class);
        ListView unpaid = orders(act, NotPayFragment.class);
        assertEquals(2, all.getCount());
        assertEquals(1, unpaid.getCount());
        assertTrue(texts(all).contains("已付款"));

        View row = unpaid.getChildAt(0);
        assertTrue(texts(row).contains("待付款"));
        row.findViewById(R.id.text_to_pay).performClick();
        PayActivity pay = startNext(PayActivity.class);
        // This matches the 549 total the confirmation showed for course 104 with its default
        // coupon.
        assertEquals("￥549.0", pay.mText_pay_count.getText().toString());

        row.findViewById(R.id.text_cancel_order).performClick();
        // left_btn is the button that confirms the cancel dialog, as it is for the leave-pay
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        waitFor(() -> orders(act, NotPayFragment.class).getCount() == 0);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(orders(act, AllOrderFragment.class)).contains("已取消"));

        ListView list = orders(act, AllOrderFragment.class);
        // The two rows can come back in either order, so the paid row's index is found by its
        // status text.
        int paid = texts(list.getChildAt(0)).contains("已付款") ? 0 : 1;
        assertTrue(texts(list.getChildAt(paid)), texts(list.getChildAt(paid)).contains("支付方式"));
        View reused = list.getAdapter().getView(1 - paid, list.getChildAt(paid), list); // scrolled into the paid order's row
        // When the paid row's view is reused for the cancelled order, the payment-method line must
        // be removed rather than left over from the earlier binding.
        assertTrue(texts(reused).contains("已取消"));
        assertFalse(texts(reused), texts(reused).contains("支付方式"));
    }

    @Test
    public void ordersOfflineEndInTheFailView() {
        logIn("ordersoffline");
        online(false);
        MyOrderActivity act = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // Offline, the load must end with the fail view shown and the loading view hidden.
        waitFor(act.mLinear_loading_fail::isShown);
        online(true);
        assertFalse(act.mLinear_loading.isShown());
        assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidEntryOpensUnpaidTabAndLeavingPayReturnsToTheList() {
        logIn("unpaidtab");
        PayTest.payScreen(104).finish();
        MyOrderActivity act = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent().putExtra("not_pay_order", true)).setup().get();
        waitFor(() -> act.getSupportFragmentManager().getFragments().size() == 2);
        // The not_pay_order extra makes the pager start on page 1, the unpaid tab.
        assertEquals(1, act.mViewPager.getCurrentItem());

        orders(act, NotPayFragment.class).getChildAt(0).findViewById(R.id.text_to_pay).performClick();
        PayActivity pay = startNext(PayActivity.class);
        pay.mImage_left_arrow.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        assertTrue(pay.isFinishing());
        // Confirming leave from a pay screen opened from my orders only finishes it; no new screen
        // is started, unlike the leave test in PayTest.
        assertNull(shadowOf(pay).getNextStartedActivity());
    }
}
