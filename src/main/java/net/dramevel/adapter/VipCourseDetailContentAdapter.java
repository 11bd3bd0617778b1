/*
 * Lists the summary text of each VipCourseDetail in a RecyclerView, one TextView row per item,
 * bound by position from the list given at construction.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.dramevel.R;
import net.dramevel.bean.VipCourseDetail;

public class VipCourseDetailContentAdapter extends RecyclerView.Adapter {

    /**
     * The list is stored by reference, so changes the caller makes to it show up on the next bind
     * or count.
     */
    private ArrayList<VipCourseDetail> mData;
    private Context mContext;

    public VipCourseDetailContentAdapter(ArrayList<VipCourseDetail> arrayList, Context context) {
        mData = arrayList;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without a parent, so the layout params declared on the item's root element are
        // not applied. The row gets default sizing.
        return new DetailViewHolder(LayoutInflater.from(mContext).inflate(R.layout
                .item_vip_course_detail_summary, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every holder comes from onCreateViewHolder as a DetailViewHolder, so this check always
        // passes here.
        if (holder instanceof DetailViewHolder) {
            ((DetailViewHolder) holder).summary.setText(mData.get(position).getSummary());
        }
    }

    @Override
    public int getItemCount() {
        // Every item in the list gets a row, and an empty list shows none.
        return mData.size();
    }

    private class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView summary;

        public DetailViewHolder(View itemView) {
            super(itemView);
            summary = itemView.findViewById(R.id.text_summary);

        }
    }
}
