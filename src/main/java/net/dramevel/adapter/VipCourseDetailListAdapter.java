/*
 * Renders each VipCourseDetail section as a titled block in a RecyclerView. Each block holds a
 * CustomListView whose VipKnowledgeAdapter lists the section's child nodes. The outer adapter
 * handles sections, and a new inner adapter is built for every bind.
 */
package net.dramevel.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.dramevel.R;
import net.dramevel.bean.VipCourseDetail;
import net.dramevel.widget.CustomListView;

public class VipCourseDetailListAdapter extends RecyclerView.Adapter {


    private ArrayList<VipCourseDetail> mData;
    /**
     * Kept as an Activity, not a plain Context, because VipKnowledgeAdapter's constructor takes
     * it.
     */
    private Activity mContext;


    public VipCourseDetailListAdapter(ArrayList<VipCourseDetail>
                                              arrayList, Activity context) {
        mData = arrayList;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent with attachToRoot false, so the item root's layout params apply
        // while RecyclerView still does the attaching.
        return new DetailListHolder(LayoutInflater.from
                (mContext).inflate(R.layout.item_course_detail_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailListHolder) {

            // The inner list gets a new VipKnowledgeAdapter over this section's child nodes each
            // time the row is bound. A reused holder therefore never shows a previous section's
            // items.
            VipCourseDetail vipCourseDetail = mData.get(position);
            ((DetailListHolder) holder).text_item_name.setText(vipCourseDetail.getProductItemName());
            ((DetailListHolder) holder).listView.setAdapter(new VipKnowledgeAdapter(mContext, vipCourseDetail.getChildNodes()));

        }
    }

    @Override
    public int getItemCount() {
        // One row per section in the list held at construction.
        return mData.size();
    }

    private class DetailListHolder extends RecyclerView.ViewHolder {
        TextView text_item_name;
        CustomListView listView;

        DetailListHolder(View itemView) {
            super(itemView);
            text_item_name = itemView.findViewById(R.id.text_item_name);
            listView = itemView.findViewById(R.id.listView);
        }
    }

}
