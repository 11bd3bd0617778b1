package net.dramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.dramevel.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponTest extends TestSupport {

    @Test
    public void myCouponsListsUnusedOrShowsEmpty() {
        logIn("coupons");
        AllCouponActivity act = Robolectric.buildActivity(AllCouponActivity.class).setup().get();
        waitFor(() -> act.mListView.getCount() > 0);
        assertEquals(3, act.mListView.getCount());
        assertTrue(texts(act.mListView).contains("新人立减20元"));
        assertFalse(act.mLinear_empty.isShown());

        for (int id : new int[]{104, 102, 106}) {
            AffirmOrderActivity affirm = OrderTest.confirm(false, false, id);
            affirm.mText_submit_order.performClick();
            waitFor(affirm::isFinishing);
        }
        AllCouponActivity none = Robolectric.buildActivity(AllCouponActivity.class).setup().get();
        waitFor(() -> none.mLinear_empty.isShown());
        assertEquals(0, none.mListView.getCount());
    }
}
