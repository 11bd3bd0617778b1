/*
 * Binds a favourited course: cover image, title, up to three teacher names, a price or free label,
 * the live time range, the enrolment count, and badges for preview and sale. The teacher strip is
 * rebuilt from scratch on every bind.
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
import net.dramevel.bean.CourseCollect;
import net.dramevel.utils.imageloader.ImageLoaderProxy;

/**
 * 我的收藏Adapter
 */
public class CollectAdapter extends CommonAdapter<CourseCollect> {

    public CollectAdapter(Context context, List<CourseCollect> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(int position, View convertView, CourseCollect courseCollect) {
        // Two fixed decimals, e.g. 99 is shown as 99.00.
        DecimalFormat df = new DecimalFormat("0.00");

        ImageView image_course = ViewHolder.get(convertView, R.id.img_course);
        TextView text_course_title = ViewHolder.get(convertView, R.id.text_course_title);
        LinearLayout linear_teachers = ViewHolder.get(convertView, R.id.linear_teachers);
        TextView text_price = ViewHolder.get(convertView, R.id.text_price);
        TextView text_live_time = ViewHolder.get(convertView, R.id.text_live_time);
        TextView text_sale_count = ViewHolder.get(convertView, R.id.text_sale_count);
        TextView text_audition = ViewHolder.get(convertView, R.id.text_audition);
        TextView text_sale_cut = ViewHolder.get(convertView, R.id.text_sale_cut);

        // Only a sale status of exactly 1 shows the sale badge.
        if (courseCollect.getSaleCXStatus() == 1) {
            text_sale_cut.setVisibility(View.VISIBLE);
        } else {
            text_sale_cut.setVisibility(View.GONE);
        }

        // getHasPreview must not be null; only the string "1" shows the preview badge.
        if (courseCollect.getHasPreview().equals("1")) {
            text_audition.setVisibility(View.VISIBLE);//是否有试听（0.没有，1.有）
        } else {
            text_audition.setVisibility(View.GONE);
        }

        int teacherCount = courseCollect.getTeacherNameArray().length;

        // A recycled row still holds the previous course's teacher views, so they are removed
        // before new ones are added.
        if (linear_teachers.getChildCount() != 0) {
            linear_teachers.removeAllViews();
        }

        // Up to three names are shown in full. With four or more, the first three are followed by
        // an extra view holding an ellipsis. E.g. five teachers give three names plus the
        // ellipsis, and zero teachers leave the strip empty.
        if (teacherCount < 4) {
            for (int i = 0; i < teacherCount; i++) {
                // Inflated with a null parent, so the layout parameters on the item's root are not
                // applied and addView uses the LinearLayout's defaults.
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_course_teacher, null);
                TextView text_teacher_name = view.findViewById(R.id.text_teacher_name);
                text_teacher_name.setText(courseCollect.getTeacherNameArray()[i]);
                linear_teachers.addView(view);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_course_teacher, null);
                TextView text_teacher_name = view.findViewById(R.id.text_teacher_name);
                text_teacher_name.setText(courseCollect.getTeacherNameArray()[i]);
                linear_teachers.addView(view);
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_course_teacher_more, null);
            TextView text_teacher_name = view.findViewById(R.id.text_teacher_name);
            text_teacher_name.setText("···");
            linear_teachers.addView(view);
        }

        text_course_title.setText(courseCollect.getName());

        // An isFree value other than 0 or 1 leaves the price text and colour from the recycled
        // row.
        if (courseCollect.getIsFree() == 0) {//0：付费  1：免费
            text_price.setTextColor(mContext.getResources().getColor(R.color.price_text_color));
            text_price.setText(mContext.getString(R.string.competitive_price) + df.format(courseCollect.getPrice()));
        } else if (courseCollect.getIsFree() == 1) {
            text_price.setTextColor(mContext.getResources().getColor(R.color.black));
            text_price.setText(mContext.getString(R.string.price_free));
        }
        // Start and end times are joined with a hyphen exactly as returned, with no reformatting.
        text_live_time.setText("直播时间：" + courseCollect.getLiveStartTime() + "-" + courseCollect.getLiveEndTime());
        text_sale_count.setText("已有" + courseCollect.getSaleCount() + "人报名");
        ImageLoaderProxy.getInstance().displayImage(courseCollect.getMobileIconUrl(), image_course, 1);
    }
}
