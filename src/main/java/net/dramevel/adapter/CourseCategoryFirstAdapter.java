/*
 * Drives a list of first-level course categories in one of two modes chosen at construction. In
 * parent mode it tracks one selected row, painting it white and the others with the divider color.
 * A click there moves the selection, redraws the list and then reports the position. In child mode
 * a click only reports the position. The listener receives row positions, not category objects.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import net.dramevel.R;
import net.dramevel.bean.CourseCategoryFirst;
import net.dramevel.utils.OnListViewItemClickListener;

/**
 * 课程分类Adapter
 */
public class CourseCategoryFirstAdapter extends BaseAdapter {
    private ArrayList<CourseCategoryFirst> mData;
    private Context mContext;
    private boolean isParent;
    /**
     * Position of the highlighted row in parent mode. The value -1 matches no position, so no row
     * is highlighted until the first click.
     */
    private int mSelectedItem = -1;
    private OnListViewItemClickListener mListener;

    public CourseCategoryFirstAdapter(Context context, ArrayList<CourseCategoryFirst> data, boolean isParent, OnListViewItemClickListener onListViewItemClickListener) {
        this.mData = data;
        this.mContext = context;
        this.isParent = isParent;
        this.mListener = onListViewItemClickListener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an id follows the row slot rather than the category when
        // the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CourseCategoryFirst courseCategoryFirst = (CourseCategoryFirst) getItem(position);
        if (convertView == null) {
            // A row is inflated only when the list offers no view to reuse. Everything below is
            // reapplied on each call because a reused row keeps the previous row's text,
            // background and listener.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_category, parent, false);
        }
        TextView textCategoryName = ViewHolder.get(convertView, R.id.text_course_category);
        textCategoryName.setText(courseCategoryFirst.getName());

        if (isParent) {
            if (position == mSelectedItem) {
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.divider_personal_big_color));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The selection is stored before notifyDataSetChanged so that the redraw
                    // already paints the new row white.
                    mSelectedItem = position;
                    notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
        }
        return convertView;
    }
}
