/*
 * Base ListView adapter over a caller-supplied list and a single row layout. getView inflates a
 * row only when no recycled view is given, then hands it and the item at that position to the
 * subclass's convert. refreshData and loadMore change the list in place and redraw.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Common ListView Adapter
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * Holds the caller's own list rather than a copy, so changes made by refreshData or loadMore
     * show up in the caller's list too.
     */
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        try {
            this.mDatas = datas;
            this.mContext = context;
            this.mLayoutId = layoutId;
            mInflater = LayoutInflater.from(mContext);
        } catch (NullPointerException e) {

        }
    }

    public T getPositionItem(int position){
        return mDatas.get(position);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps whatever convert set last time, so convert must set or reset every
        // view it touches.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutId, parent, false);
        }
        convert(position, convertView, mDatas.get(position));
        return convertView;
    }

    /**
     * 刷新数据
     *
     * @param data 数据集合
     */
    public void refreshData(List<T> data) {
        // Clears and refills the same list object. Passing mDatas itself would clear it first and
        // leave it empty.
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 加载更多
     *
     * @param data 数据集合
     */
    public void loadMore(List<T> data) {
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public abstract void convert(int position, View convertView, T data);
}
