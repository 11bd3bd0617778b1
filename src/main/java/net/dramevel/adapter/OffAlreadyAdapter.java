/*
 * Drives an expandable list of downloaded courses: each group is a course, and its children, held
 * in mChild at the same index, are its lessons. Group headers show the course's expiry, lesson
 * count and cover. Lesson rows can be played while unexpired and show a delete checkbox when
 * isShowD is set. Ticking a checkbox stores the choice on the lesson bean, rescans every lesson to
 * sync the shared select-all box, then refreshes the list.
 */
package net.dramevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.widget.Interface.RoomParams;
import com.widget.Interface.RoomUtils;

import java.util.ArrayList;

import net.dramevel.R;
import net.dramevel.bean.OffNowBean;
import net.dramevel.utils.TimeUtil;
import net.dramevel.utils.imageloader.ImageLoaderProxy;

public class OffAlreadyAdapter extends BaseExpandableListAdapter {

    private ArrayList<OffNowBean> mGroup;
    /**
     * mChild.get(i) holds the lessons of mGroup.get(i); counts and lookups assume both lists have
     * matching sizes.
     */
    private ArrayList<ArrayList<OffNowBean>> mChild;
    private Context mContext;
    /**
     * Select-all checkbox owned by the screen; this adapter only checks or unchecks it after a
     * lesson checkbox changes.
     */
    private CheckBox mCheckAll;
    /**
     * When true, lesson rows show their delete checkbox; fixed at construction.
     */
    private boolean isShowD;

    public OffAlreadyAdapter(CheckBox checkAll, boolean isShowD, Context context, ArrayList<OffNowBean> group, ArrayList<ArrayList<OffNowBean>> child) {
        mContext = context;
        mGroup = group;
        mChild = child;
        this.isShowD = isShowD;
        mCheckAll = checkAll;
    }

    @Override
    public int getGroupCount() {
        return mGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChild.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids are positions within one group, so they repeat across groups, which matches
     * hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no state or
        // listener carries over from an earlier group.
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.item_off_group, parent, false);
        final OffNowBean model = mGroup.get(groupPosition);

        ImageView img_off_already = convertView.findViewById(R.id.img_off_already);
        ImageView img_course = convertView.findViewById(R.id.img_course);

        TextView text_title = convertView.findViewById(R.id.text_title);
        TextView text_child_count = convertView.findViewById(R.id.text_child_count);
        TextView text_course_time = convertView.findViewById(R.id.text_course_time);

        // getTime holds epoch milliseconds as a digit string. On a lesson, the same field decides
        // below whether it can still play.
        text_course_time.setText("听课有效期至：" + TimeUtil.getTimeDay(Long.parseLong(model.getTime())));
        text_child_count.setText("共下载" + mChild.get(groupPosition).size() + "节课");
        text_title.setText(model.getHallName());
        ImageLoaderProxy.getInstance().displayImage(model.getImgUrl(), img_course, 1);
        if (isExpanded) {
            img_off_already.setImageResource(R.drawable.icon_arrow_up);
        } else {
            img_off_already.setImageResource(R.drawable.icon_arrow_down);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final OffNowBean model = mChild.get(groupPosition).get(childPosition);
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.item_off_child, parent, false);
        CheckBox check_delete = convertView.findViewById(R.id.check_delete);

        TextView text_title = convertView.findViewById(R.id.text_title);
        TextView text_teacher = convertView.findViewById(R.id.text_teacher);

        ImageView img_play = convertView.findViewById(R.id.img_play);
        ImageView img_off_out_date = convertView.findViewById(R.id.img_off_out_date);
        // A lesson plays only while its expiry time is later than now. An expiry one second in the
        // past shows the out-of-date icon and adds no click listener.
        if (Long.parseLong(model.getTime()) > System.currentTimeMillis()) {
            img_off_out_date.setVisibility(View.GONE);
            img_play.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    RoomParams params = new RoomParams();
                    // The lesson is read again from mChild at click time by its captured
                    // positions, and its class id and p go to RoomUtils with playMode 2.
                    params.classId = mChild.get(groupPosition).get(childPosition).getClassId();
                    params.p = mChild.get(groupPosition).get(childPosition).getP();
                    params.playMode = 2;
                    // mContext must be an Activity for this cast to succeed.
                    RoomUtils.startPlayBackClass((Activity) mContext, params);
                }
            });
        } else {
            img_off_out_date.setVisibility(View.VISIBLE);
            img_play.setVisibility(View.GONE);
        }
        if (isShowD) {
            check_delete.setVisibility(View.VISIBLE);
        } else {
            check_delete.setVisibility(View.GONE);
        }

        text_title.setText(model.getClassTitle());
        text_teacher.setText("主讲：" + model.getTeacherName());
        // State is restored before the listener is attached; this freshly inflated row has no
        // listener yet, so restoring it does not trigger the rescan.
        check_delete.setChecked(model.isCheck());
        check_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Instrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                model.setCheck(isChecked);
                boolean isNoneCheck = true;
                boolean isAllCheck = true;
                // isNoneCheck ends true when no lesson is checked, and isAllCheck when every
                // lesson is. With 3 lessons and 1 checked, both are false and the select-all box
                // is left alone.
                for (int i = 0; i < mGroup.size(); i++) {
                    for (int j = 0; j < mChild.get(i).size(); j++) {
                        if (mChild.get(i).get(j).isCheck()) {
                            isNoneCheck = false;
                        }
                        if (!mChild.get(i).get(j).isCheck()) {
                            isAllCheck = false;
                        }
                    }
                }
                if (isNoneCheck) {
                    mCheckAll.setChecked(false);
                }
                if (isAllCheck) {
                    mCheckAll.setChecked(true);
                }
                // The refresh rebuilds visible rows from the beans, so every checkbox reflects the
                // new check state.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Children report not selectable; taps on a playable lesson are handled by the row's own
     * listener set in getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
