package net.dramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.dramevel.R;
import net.dramevel.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest extends TestSupport {

    static CourseInformationActivity open(int productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseInformationActivity.class)
                .putExtra("course_detail_id", productId);
        CourseInformationActivity detail = Robolectric.buildActivity(CourseInformationActivity.class, intent).setup().get();
        waitFor(() -> detail.mViewPager.getAdapter() != null);
        settle();
        return detail;
    }

    static RecyclerView tab(CourseInformationActivity detail, int index) {
        detail.mViewPager.setCurrentItem(index);
        Fragment f = ((FragmentPagerAdapter) detail.mViewPager.getAdapter()).getItem(index);
        waitFor(() -> f.getView() != null);
        return f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
    }

    @Test
    public void courseDetailShowsHeaderTabsReviewsTeachersAndSkus() {
        CourseInformationActivity detail = open(102);
        String header = texts(detail.getWindow().getDecorView());
        assertTrue(header, header.startsWith("雅思写作精讲\n￥299.00\n150人报名\n直播时间："));
        assertTrue(header, header.contains("共1种组合\n详情\n课表\n试听\n评价\n老师\n"));
        assertTrue(header, header.endsWith("加入购物车\n立即购买\n"));

        String schedule = texts(tab(detail, 1));
        assertTrue(schedule, schedule.startsWith("第一章 小作文\n图表作文结构\n主讲：林晓\n"));
        assertTrue(schedule, schedule.contains("第二章 大作文\n议论文论证\n"));

        RecyclerView reviews = tab(detail, 2);
        waitFor(() -> reviews.getAdapter() != null);
        assertEquals(5 + 1, reviews.getAdapter().getItemCount());   // a page of five and the footer
        reviews.fling(0, 20000);
        waitFor(() -> reviews.getAdapter().getItemCount() == 7);

        RecyclerView teachers = tab(detail, 3);
        waitFor(() -> teachers.getAdapter() != null);
        assertEquals("林晓\n十年英语教学经验，擅长口语与写作。\n", texts(teachers));

        CourseInformationActivity sku = open(110);
        assertEquals(2, sku.mLinear_ku_list.getChildCount());
        sku.mLinear_ku_list.getChildAt(1).performClick();
        waitFor(() -> sku.mText_course_title.getText().toString().equals("日语 N1 冲刺"));
        assertEquals("￥499.00", sku.mText_price.getText().toString());
    }
}
