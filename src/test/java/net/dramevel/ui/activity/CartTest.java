/*
 * Checks the shopping cart for a logged-in test user. Courses are added from their detail pages,
 * then the cart screen is built. Its rows, check boxes, select-all, delete and pay buttons are
 * clicked while the shown total is read back. The VIP level stored in preferences changes which
 * price the cart sums.
 */
package net.dramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import net.dramevel.R;
import net.dramevel.TestSupport;
import net.dramevel.bean.CourseProduct;
import net.dramevel.db.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CartTest extends TestSupport {

    /** Opens a course page and taps "add to cart" once it has loaded. */
    static void addToCart(int courseId) {
        // The add button is only clicked once the course has loaded, which the filled title shows.
        CourseInformationActivity page = Robolectric.buildActivity(CourseInformationActivity.class,
                new Intent().putExtra("course_detail_id", courseId)).setup().get();
        waitFor(() -> page.mText_course_title.getText().length() > 0);
        page.mText_join_cart.performClick();
    }

    static CheckBox rowCheck(ListView list, int row) {
        // getChildAt counts laid-out rows only, which here covers every row since the list holds
        // at most three.
        return (CheckBox) list.getChildAt(row).findViewById(R.id.checkbox);
    }

    @Test
    public void addToCartListCheckDeleteAndSettle() {
        logIn("cart");
        addToCart(104);
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        addToCart(104);
        assertEquals("该课程已加入购物车", ShadowToast.getTextOfLatestToast());
        addToCart(102);
        addToCart(106);

        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        // Three rows even though 104 was added twice, because the second add was refused.
        assertEquals(3, cart.mListView.getCount());
        assertEquals("￥1097.00", cart.mText_total_price.getText().toString());
        // Rows start checked, and unchecking the first drops the total from 1097.00 to 798.00, so
        // that row is worth 299.00.
        rowCheck(cart.mListView, 0).performClick();
        assertEquals("798.00", cart.mText_total_price.getText().toString().replace("￥", ""));
        // The first tap on select-all turns every row off (total 0.00); the second turns them all
        // back on.
        cart.mCheck_box_select_all.performClick();
        assertEquals("￥0.00", cart.mText_total_price.getText().toString());
        cart.mCheck_box_select_all.performClick();
        assertEquals("￥1097.00", cart.mText_total_price.getText().toString());

        // With all rows checked, unchecking the third leaves the first two to delete once the
        // dialog is confirmed. One row, course 106, remains and the empty view stays hidden.
        rowCheck(cart.mListView, 2).performClick();
        cart.mText_delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        assertEquals(1, cart.mListView.getCount());
        assertFalse(cart.mLinear_empty.isShown());

        // Paying passes the checked course to the order screen, marks that it came from the cart
        // and closes the cart.
        cart.mText_to_pay.performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(AffirmOrderActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<CourseProduct> ordered = (ArrayList<CourseProduct>) next.getSerializableExtra("order_affirm");
        assertEquals(106, ordered.get(0).getProductId());
        assertTrue(next.getBooleanExtra("activityMyCart", false));
        assertTrue(cart.isFinishing());
    }

    @Test
    public void deletingEveryCourseEmptiesTheCart() {
        logIn("emptiedcart");
        addToCart(104);
        addToCart(102);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        // Every row starts checked, so delete with no other clicks removes both courses; the list
        // empties after the server replies, and then the empty view shows.
        cart.mText_delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        waitFor(() -> cart.mListView.getChildCount() == 0);
        assertTrue(cart.mLinear_empty.isShown());
    }

    @Test
    public void svipPaysSvipPriceAndShippedCourseAsksForAddress() {
        logIn("svipcart");
        addToCart(102);
        // The level is set after adding but before the cart is built. The cart total is therefore
        // 269.10, not the 299.00 shown on course 102's detail page. Paying for this course then
        // asks the order screen for an address.
        PreferencesUtil.setVipInfo("3");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        assertEquals("￥269.10", cart.mText_total_price.getText().toString());
        cart.mText_to_pay.performClick();
        assertTrue(shadowOf(cart).getNextStartedActivity().getBooleanExtra("goods_address", false));
    }
}
