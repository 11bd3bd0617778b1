/*
 * Lists the orders passed in the arguments under "allOrderIntro", filtered through accept. An
 * empty panel reading "暂无订单" shows when no order remains. The one mData list is shared with the
 * adapter, so setData refills it in place and updateData only has to notify the adapter. A
 * subclass can narrow the list by overriding accept.
 */
package net.dramevel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dramevel.R;
import net.dramevel.adapter.OrderAdapter;
import net.dramevel.bean.AllOrderIntro;

/**
 * 全部订单
 */
public class AllOrderFragment extends BaseFragment {

    /**
     * The same instance lasts the fragment's whole life. The adapter reads from it, so it is
     * cleared and refilled, never replaced.
     */
    private ArrayList<AllOrderIntro> mData = new ArrayList<>();
    private OrderAdapter mAdapter;
    private LinearLayout mLinear_empty;

    public static AllOrderFragment getInstance() {
        return new AllOrderFragment();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the list stays empty and the empty panel shows.
        if (getArguments() != null) {
            setData((ArrayList<AllOrderIntro>) getArguments().getSerializable("allOrderIntro"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        ListView listView = view.findViewById(R.id.listView);
        mLinear_empty = view.findViewById(R.id.linear_empty);
        ((TextView) mLinear_empty.findViewById(R.id.text_empty)).setText("暂无订单");
        mAdapter = new OrderAdapter(getActivity(), mData, R.layout.item_order);
        listView.setAdapter(mAdapter);
        // The empty panel is visible exactly when no order passed accept.
        showView(null, null, mLinear_empty, false, false, mData.isEmpty());
        return view;
    }

    /**
     * 取消订单后刷新列表
     */
    public void updateData(ArrayList<AllOrderIntro> arrayList) {
        setData(arrayList);
        // Before onCreateView there is no adapter or empty panel yet. The data is still stored and
        // shows once the view is built.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            showView(null, null, mLinear_empty, false, false, mData.isEmpty());
        }
    }

    private void setData(List<AllOrderIntro> arrayList) {
        // Clears first, so a null list empties the tab instead of keeping the old orders.
        mData.clear();
        if (arrayList != null) {
            for (AllOrderIntro order : arrayList) {
                if (accept(order)) {
                    mData.add(order);
                }
            }
        }
    }

    /**
     * Which orders this tab lists: all of them here.
     */
    protected boolean accept(AllOrderIntro order) {
        // Every order passes, so this tab lists all of them.
        return true;
    }
}
