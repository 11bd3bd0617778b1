package net.dramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import net.dramevel.TestSupport;
import net.dramevel.bean.CourseProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends TestSupport {

    /** Opens order confirmation for the given courses and waits for the server's price. */
    static AffirmOrderActivity confirm(boolean delivery, boolean fromCart, int... ids) {
        ArrayList<CourseProduct> list = new ArrayList<>();
        for (int id : ids) {
            CourseProduct p = new CourseProduct();
            p.setProductId(id);
            p.setName("course " + id);
            list.add(p);
        }
        Intent intent = new Intent().putExtra("order_affirm", list).putExtra("goods_address", delivery)
                .putExtra("activityMyCart", fromCart);
        AffirmOrderActivity affirm = Robolectric.buildActivity(AffirmOrderActivity.class, intent).setup().get();
        waitFor(() -> affirm.mText_total_count.getText().length() > 0);
        return affirm;
    }

    /** Opens the coupon picker from the confirmation, taps a row and hands the answer back. */
    static void pickCoupon(AffirmOrderActivity affirm, int row) {
        affirm.mRelative_coupon.performClick();
        ShadowActivity.IntentForResult sent = shadowOf(affirm).getNextStartedActivityForResult();
        SelectCouponActivity picker = Robolectric.buildActivity(SelectCouponActivity.class, sent.intent).setup().get();
        picker.mListView.performItemClick(picker.mListView.getChildAt(row), row, row);
        assertTrue(picker.isFinishing());
        affirm.mText_total_count.setText("");
        shadowOf(affirm).receiveResult(sent.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> affirm.mText_total_count.getText().length() > 0);
    }

    @Test
    public void confirmationAppliesDefaultCouponAndRepricesOnPick() {
        logIn("coupon");
        AffirmOrderActivity affirm = confirm(false, false, 104);
        assertEquals("￥549.00", affirm.mText_total_count.getText().toString());
        assertEquals("-￥50.0", affirm.mText_coupon_count.getText().toString());

        pickCoupon(affirm, 0);
        assertEquals("￥579.00", affirm.mText_total_count.getText().toString());
        assertEquals("-￥20.0", affirm.mText_coupon_count.getText().toString());

        pickCoupon(affirm, 0);
        assertEquals("￥599.00", affirm.mText_total_count.getText().toString());
        assertFalse(affirm.mText_coupon_count.isShown());
    }
}
