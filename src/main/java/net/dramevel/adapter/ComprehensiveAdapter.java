/*
 * Shows a list of plain strings, one per row, and reports a tapped row's position to the listener
 * given at construction. getComprehensive returns the string at a position, the same value getItem
 * gives as an Object.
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
import net.dramevel.utils.OnListViewItemClickListener;

/**
 * 一+二级分类综合Adapter
 */
public class ComprehensiveAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mDatas;
    private OnListViewItemClickListener mListener;

    public ComprehensiveAdapter(Context mContext, ArrayList<String> mDatas, OnListViewItemClickListener listener) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is passed; a recycled row keeps its view and gets
            // new text and a new listener.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comprehensive, parent, false);
        }
        TextView textView = ViewHolder.get(convertView, R.id.text_comprehensive);
        textView.setText(mDatas.get(position));

        // A new listener is attached on each bind so it captures this call's position. A listener
        // from an earlier bind of the same row would report that row's old index.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // With a null listener, taps do nothing.
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    public String getComprehensive(int position) {
        return mDatas.get(position);
    }
}
