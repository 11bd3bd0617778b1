/*
 * Binds one free VIP course: an SVIP badge decided by the userPlay value, the title, the cover
 * image and a single teacher entry. getPositionCourse lets callers, such as a click handler, get
 * the bean behind a tapped row.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dramevel.R;
import net.dramevel.bean.VipCourseFree;
import net.dramevel.utils.imageloader.ImageLoaderProxy;

public class VipCourseAdapter extends CommonAdapter<VipCourseFree> {


    /**
     * Returns the bean at position from the shared data list. Out-of-range positions throw
     * IndexOutOfBoundsException.
     */
    public VipCourseFree getPositionCourse(int position) {
        return mDatas.get(position);
    }

    public VipCourseAdapter(Context context, List<VipCourseFree> datas, int layoutId
    ) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(int position, View convertView, VipCourseFree vipCourseFree) {
        TextView text_title = ViewHolder.get(convertView, R.id.text_course_title);
        ImageView imageView = ViewHolder.get(convertView, R.id.img_course);
        ImageView image_svip = ViewHolder.get(convertView, R.id.image_svip);
        LinearLayout linear_teachers = ViewHolder.get(convertView, R.id.linear_teachers);

        // A null bean or an empty or null userPlay hides the badge.
        if (vipCourseFree != null && !TextUtils.isEmpty(vipCourseFree.getUserPlay())) {

            // Only userPlay "2" shows the SVIP badge. Other values, empty ones too, hide it.
            if (vipCourseFree.getUserPlay().equals("2")) {
                image_svip.setVisibility(View.VISIBLE);
            } else {
                image_svip.setVisibility(View.GONE);
            }
        } else {
            image_svip.setVisibility(View.GONE);
        }

        // The bean is dereferenced from here on, so these lines need a non-null item.
        text_title.setText(vipCourseFree.getProductName());

        ImageLoaderProxy.getInstance().displayImage(
                vipCourseFree.getProductImg(), imageView, 1);

        // Always clears first, then adds exactly one teacher view. getTeacherNames is shown as one
        // string, not split per teacher.
        linear_teachers.removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_course_teacher, null);
        TextView text_teacher_name = view.findViewById(R.id.text_teacher_name);
        text_teacher_name.setText(vipCourseFree.getTeacherNames());
        linear_teachers.addView(view);

    }
}
