/*
 * Fills a course row with its title, live time range, live and attendance counts, expiry date,
 * icon, and a strip of teacher name tags. The teacher strip is rebuilt on every bind from the
 * course's teacher name array. It holds at most three names, plus a "more" tag when there are
 * more.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dramevel.R;
import net.dramevel.bean.Course;
import net.dramevel.utils.imageloader.ImageLoaderProxy;

/**
 * 课程列表adapter
 */
public class CourseAdapter extends CommonAdapter<Course> {
    
    public CourseAdapter(Context context, List<Course> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(int position, View convertView, Course course) {
        // A null course leaves the row as it was last bound.
        if (course != null) {
            TextView text_title = ViewHolder.get(convertView, R.id.text_course_title);
            TextView text_live_time = ViewHolder.get(convertView, R.id.text_live_time);
            TextView text_live_count = ViewHolder.get(convertView, R.id.text_live_count);
            TextView text_expire_time = ViewHolder.get(convertView, R.id.text_expire_time);
            LinearLayout linear_teachers = ViewHolder.get(convertView, R.id.linear_teachers);
            ImageView imageView = ViewHolder.get(convertView, R.id.img_course);
            text_title.setText(course.getName());
            text_live_time.setText("直播时间：" + course.getLiveStartTime() + "-" + course.getLiveEndTime());
            text_live_count.setText("已直播" + course.getAlreadyLiveCount() + "次/共" + course.getTotalLiveCount() + "次 | 您听课" + course.getHaveListenCount() + "次");
            text_expire_time.setText("有效期至：" + course.getProductExpireTime());
            ImageLoaderProxy.getInstance().displayImage(course.getMobileIconUrl(), imageView, 1);
            // The teacher array must be non-null; an empty array yields an empty strip.
            int count = course.getTeacherNameArray().length;
            // A reused row still holds the tags of the course it showed before, so clearing them
            // first keeps tags from piling up across binds.
            if (linear_teachers.getChildCount() != 0) {
                linear_teachers.removeAllViews();
            }

            // Up to three names each get one tag. With four or more, only the first three get
            // tags, followed by a separate "more" layout showing "···". Five names therefore give
            // four children: three names and the dots.
            if (count < 4) {
                for (int i = 0; i < count; i++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.view_course_teacher, null);
                    TextView text_teacher_name = view.findViewById(R.id.text_teacher_name);
                    text_teacher_name.setText(course.getTeacherNameArray()[i]);
                    linear_teachers.addView(view);
                }
            } else {
                for (int i = 0; i < 3; i++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.view_course_teacher, null);
                    TextView text_teacher_name = view.findViewById(R.id.text_teacher_name);
                    text_teacher_name.setText(course.getTeacherNameArray()[i]);
                    linear_teachers.addView(view);
                }
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_course_teacher_more, null);
                TextView text_teacher_name = view.findViewById(R.id.text_teacher_name);
                text_teacher_name.setText("···");
                linear_teachers.addView(view);
            }
        }
    }
}
