/*
 * Runs a paid course order through the profile screen's expandable list. The course shows as the
 * list's single group. Tapping the group expands a delivery-address child, and editing that child
 * through the revise screen must change the address it shows. laidOut gives the list a fixed 480
 * by 4000 measure and layout before every read, so its rows exist as child views. tapGroup builds
 * on laidOut to click the first group.
 */
package net.dramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import net.dramevel.R;
import net.dramevel.TestSupport;
import net.dramevel.bean.OrderSubmit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTest extends TestSupport {

    static ExpandableListView laidOut(ProfileActivity act) {
        ExpandableListView list = act.findViewById(R.id.list_profile);
        // Without an exact measure and layout pass the list creates no child rows, and getChildAt
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static void tapGroup(ProfileActivity act) {
        ExpandableListView list = laidOut(act);
        list.performItemClick(list.getChildAt(0), 0, 0);
    }

    @Test
    public void expandCourseEditAddressAndListShowsIt() {
        logIn("delivery");
        PayActivity pay = PayTest.payScreen(102);
        server.markPaid(((OrderSubmit) pay.getIntent().getSerializableExtra("product_price")).getOrderNo());

        ProfileActivity act = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // A count of one means only the collapsed course group; a count of two means the group
        // plus its expanded address child.
        waitFor(() -> laidOut(act).getCount() == 1);
        assertTrue(texts(laidOut(act)).contains("雅思写作精讲"));
        tapGroup(act);
        waitFor(() -> laidOut(act).getCount() == 2);
        laidOut(act).getChildAt(1).findViewById(R.id.text_edit).performClick();

        ProfileReviseActivity revise = startNext(ProfileReviseActivity.class);
        revise.mEdit_real_name.setText("李四");
        revise.mEdit_detail_address.setText("新街口2号");
        revise.mRelative_province.performClick();
        settle();
        // The region dialog is confirmed with its default choice, and that region is the one the
        // address assertion below expects.
        OrderTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        revise.mText_submit.performClick();
        waitFor(() -> laidOut(act).getCount() == 1);

        // After the save reloads the list, the child comes back only after two taps on the group,
        // so the count is checked after both.
        tapGroup(act);
        tapGroup(act);
        waitFor(() -> laidOut(act).getCount() == 2);
        String child = texts(laidOut(act).getChildAt(1));
        assertTrue(child, child.contains("李四"));
        assertTrue(child, child.contains("收货地址：北京市北京市东城区新街口2号"));
    }
}
