/*
 * Backs an expandable list in which each group row is a course from mGroup and each child row is
 * one Profile from mChildren. Children are found by the course's product id through getCourseId,
 * not by group position. The list view asks for counts first, then for group and child views of
 * the visible rows. Both view methods reuse convertView and fetch their widgets through
 * ViewHolder's tag cache. Both collections are kept by reference, so changes the caller makes show
 * up once the adapter is told its data changed.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.dramevel.R;
import net.dramevel.bean.Course;
import net.dramevel.bean.Profile;
import net.dramevel.ui.activity.ProfileReviseActivity;
import net.dramevel.utils.imageloader.ImageLoaderProxy;

/**
 * Purchased courses as groups, each with its delivery profiles as children. The children are
 * looked up by the course's product id; a course whose profiles are not loaded yet has none.
 * An editable profile's edit button opens ProfileReviseActivity.
 */
public class ProfileAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflating rows and for starting the edit screen from a child's button.
     */
    private Context mContext;
    private ArrayList<Course> mGroup;
    /**
     * Keyed by course product id; a key with no entry means that course's profiles are not loaded
     * yet.
     */
    private SparseArray<ArrayList<Profile>> mChildren;

    public ProfileAdapter(Context context, ArrayList<Course> group, SparseArray<ArrayList<Profile>> children) {
        mContext = context;
        mGroup = group;
        mChildren = children;
    }

    /**
     * Bridges a group position to the key of mChildren; an out-of-range position throws from
     * ArrayList.get.
     */
    public int getCourseId(int groupPosition) {
        return mGroup.get(groupPosition).getProductId();
    }

    @Override
    public int getGroupCount() {
        return mGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<Profile> children = mChildren.get(getCourseId(groupPosition));
        // A missing list counts as zero children, so a course whose profiles are not loaded yet
        // shows no child rows.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Uses the same product-id lookup as getChildrenCount and expects a list to exist for that
        // course.
        return mChildren.get(getCourseId(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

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
        if (convertView == null) {
            // Inflated only when there is no recycled row; parent is passed with attachToRoot
            // false so the layout params apply without adding the row yet.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_profile_group, parent, false);
        }
        Course course = mGroup.get(groupPosition);
        // ViewHolder looks each id up once per row view and then serves it from the row's tag.
        ImageView img_course = ViewHolder.get(convertView, R.id.img_course);
        TextView text_title = ViewHolder.get(convertView, R.id.text_course_title);
        TextView text_teacher = ViewHolder.get(convertView, R.id.text_teacher);
        TextView text_expire_time = ViewHolder.get(convertView, R.id.text_expire_time);
        ImageView img_arrow = ViewHolder.get(convertView, R.id.img_arrow);

        text_title.setText(course.getName());
        String[] teachers = course.getTeacherNameArray();
        // With no teacher array the text is cleared; otherwise the names are joined with "、" after
        // the label, e.g. {"Li","Wang"} becomes "Li、Wang" after it.
        text_teacher.setText(teachers == null ? "" : "主讲：" + TextUtils.join("、", teachers));
        text_expire_time.setText("有效期至：" + course.getProductExpireTime());
        ImageLoaderProxy.getInstance().displayImage(course.getMobileIconUrl(), img_course, 1);
        // The arrow is set on every bind because a reused row may come from a group in the other
        // state.
        img_arrow.setImageResource(isExpanded ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_profile_child, parent, false);
        }
        final Profile profile = (Profile) getChild(groupPosition, childPosition);
        TextView text_profile_name = ViewHolder.get(convertView, R.id.text_profile_name);
        TextView text_receiver = ViewHolder.get(convertView, R.id.text_receiver);
        TextView text_address = ViewHolder.get(convertView, R.id.text_address);
        TextView text_delivery = ViewHolder.get(convertView, R.id.text_delivery);
        TextView text_edit = ViewHolder.get(convertView, R.id.text_edit);

        // The description, when present, follows the name in full-width brackets; an empty or null
        // description shows the name alone.
        text_profile_name.setText(TextUtils.isEmpty(profile.getDescribtion())
                ? profile.getProfileName() : profile.getProfileName() + "（" + profile.getDescribtion() + "）");
        text_receiver.setText("收货人：" + profile.getReceiver() + "  " + profile.getMobile());
        text_address.setText("收货地址：" + profile.getAddress());
        // An empty delivery code marks the profile as not yet shipped; otherwise company, code
        // and, if present, the delivery time are shown.
        if (TextUtils.isEmpty(profile.getDeliveryCode())) {
            text_delivery.setText("未发货");
        } else {
            text_delivery.setText("已发货：" + profile.getdCompany() + " " + profile.getDeliveryCode()
                    + (TextUtils.isEmpty(profile.getDeliveryTimeStr2()) ? "" : "  " + profile.getDeliveryTimeStr2()));
        }
        if (profile.isCanEdit()) {
            text_edit.setVisibility(View.VISIBLE);
            // Each bind attaches a new listener that captures this row's profile, so a reused row
            // never opens an earlier profile.
            text_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProfileReviseActivity.class);
                    // ProfileReviseActivity reads the profile under this key; Profile must be
                    // Serializable or Parcelable for putExtra to take it.
                    intent.putExtra("profile_revise_address", profile);
                    mContext.startActivity(intent);
                }
            });
        } else {
            text_edit.setVisibility(View.GONE);
            // The listener is cleared as well as hidden, so a recycled row does not keep a
            // previous profile's handler.
            text_edit.setOnClickListener(null);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows take no selection; their only action is the edit button.
        return false;
    }
}
