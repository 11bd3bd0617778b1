/*
 * Binds one course in search results: title, price or free label, preview and sale badges, up to
 * three teacher names, lesson count, live-time range, enrolment count and cover image. Teacher
 * views are inflated on the fly, so the teacher container is emptied before each bind.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import net.dramevel.R;
import net.dramevel.bean.CourseProduct;
import net.dramevel.utils.Logger;
import net.dramevel.utils.imageloader.ImageLoaderProxy;

public class SearchCourseAdapter extends CommonAdapter<CourseProduct> {

    public SearchCourseAdapter(Context context, List<CourseProduct> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(int position, View convertView, CourseProduct courseProduct) {
        // Logs the teacher name list for each bound row.
        Logger.d("CourseProduct toString---" + courseProduct.getTeacherNameList());
        ImageView image_course = ViewHolder.get(convertView, R.id.img_course);
        TextView text_course_title = ViewHolder.get(convertView, R.id.text_course_title);
        LinearLayout linear_teachers = ViewHolder.get(convertView, R.id.linear_teachers);
        TextView text_price = ViewHolder.get(convertView, R.id.text_price);
        TextView text_knowledge_count = ViewHolder.get(convertView, R.id.text_knowledge_count);
        TextView text_live_time = ViewHolder.get(convertView, R.id.text_live_time);
        TextView text_sale_count = ViewHolder.get(convertView, R.id.text_sale_count);
        TextView text_audition = ViewHolder.get(convertView, R.id.text_audition);
        TextView text_sale_cut = ViewHolder.get(convertView, R.id.text_sale_cut);
        DecimalFormat df = new DecimalFormat("0.00");
        text_course_title.setText(courseProduct.getName());
        // isFree 0 shows the price in the price colour, formatted to two decimals. isFree 1 shows
        // the free label in black. Any other value leaves the price text and colour unchanged from
        // before this call.
        if (courseProduct.getIsFree() == 0) {
            text_price.setTextColor(mContext.getResources().getColor(R.color.price_text_color));
            text_price.setText(mContext.getString(R.string.competitive_price) + df.format(courseProduct.getPrice()));
        } else if (courseProduct.getIsFree() == 1) {
            text_price.setTextColor(mContext.getResources().getColor(R.color.black));
            text_price.setText(mContext.getString(R.string.price_free));
        }
        // hasPreview is a string, and only exactly "1" shows the audition badge.
        if (courseProduct.getHasPreview().equals("1")) {
            text_audition.setVisibility(View.VISIBLE);
        } else {
            text_audition.setVisibility(View.GONE);
        }
        // Only saleCXStatus 1 shows the sale tag. Every other value hides it.
        if (courseProduct.getSaleCXStatus() == 1) {
            text_sale_cut.setVisibility(View.VISIBLE);
        } else {
            text_sale_cut.setVisibility(View.GONE);
        }
        // Reading size() means the teacher name list must not be null.
        int count = courseProduct.getTeacherNameList().size();
        // 添加老师
        if (linear_teachers.getChildCount() != 0)
            linear_teachers.removeAllViews();
        // Three or fewer teachers are all listed. For four or more, only the first three appear,
        // followed by a "···" view built from a separate layout. For example, five teachers show
        // three names plus "···", and a count of 0 adds nothing.
        if (count < 4) {
            for (int i = 0; i < count; i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_course_teacher, null);
                TextView text_teacher_name = view.findViewById(R.id.text_teacher_name);
                text_teacher_name.setText(courseProduct.getTeacherNameList().get(i));
                linear_teachers.addView(view);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_course_teacher, null);
                TextView text_teacher_name = view.findViewById(R.id.text_teacher_name);
                text_teacher_name.setText(courseProduct.getTeacherNameList().get(i));
                linear_teachers.addView(view);
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_course_teacher_more, null);
            TextView text_teacher_name = view.findViewById(R.id.text_teacher_name);
            text_teacher_name.setText("···");
            linear_teachers.addView(view);
        }

        // Shows the total number of live sessions after a slash. The leading " / " joins it to the
        // price text beside it.
        text_knowledge_count.setText(" / " + courseProduct.getTotalLiveTimes() + "课");
        text_live_time.setText("直播时间：" + courseProduct.getFirstLiveTimeStr() + "-" + courseProduct
                .getLastLiveTimeStr());
        text_sale_count.setText("已有" + courseProduct.getSaleNum() + "人报名");
        // Loads the mobile icon URL into the cover. The final argument 1 is passed through to
        // ImageLoaderProxy.
        ImageLoaderProxy.getInstance().displayImage(courseProduct.getMobileIconUrl(), image_course, 1);
    }
}
