/*
 * Checks the coupon list. A new user sees three unused coupons, and after three orders are
 * submitted the list is empty. Offline, the list ends in the failure view; with an unknown
 * session, the screen closes and login opens.
 */
package net.dramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;

import net.dramevel.TestSupport;
import net.dramevel.db.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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

        // Each course is ordered through OrderTest's confirm helper and submitted; the fresh
        // screen below then expects no coupon left.
        for (int id : new int[]{104, 102, 106}) {
            AffirmOrderActivity affirm = OrderTest.confirm(false, false, id);
            affirm.mText_submit_order.performClick();
            waitFor(affirm::isFinishing);
        }
        AllCouponActivity none = Robolectric.buildActivity(AllCouponActivity.class).setup().get();
        waitFor(() -> none.mLinear_empty.isShown());
        assertEquals(0, none.mListView.getCount());
        // A real swipe is not performed, so refreshing is switched on and the layout's private
        // listener is called by reflection; the wait then proves the reload switches the spinner
        // off.
        none.mSwipRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(none.mSwipRefresh, "mListener")).onRefresh();
        waitFor(() -> !none.mSwipRefresh.isRefreshing());
    }

    @Test
    public void offlineCouponsEndInTheFailViewAndAnExpiredSessionOpensLogin() {
        logIn("couponsoffline");
        online(false);
        AllCouponActivity act = Robolectric.buildActivity(AllCouponActivity.class).setup().get();
        waitFor(act.mLinear_loading_fail::isShown);
        // The network is restored right after the failure view appears, so the next screen can
        // reach the server.
        online(true);
        assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());

        // The server does not know this session id, so the list screen finishes, clears the
        // session and starts login with retry_login.
        PreferencesUtil.setSid("expired-sid");
        AllCouponActivity expired = Robolectric.buildActivity(AllCouponActivity.class).setup().get();
        waitFor(expired::isFinishing);
        assertEquals("", PreferencesUtil.getSid());
        assertTrue(startNext(LoginActivity.class).getIntent().getBooleanExtra("retry_login", false));
    }
}
