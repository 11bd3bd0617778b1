/*
 * Shows a course's summary tab in a vertical RecyclerView. The list handed to newInstance is kept
 * in a field, and when the view is created only its first entry goes to the content adapter. Data
 * must come through newInstance, because a fragment created with the plain constructor keeps the
 * empty default list.
 */
package net.dramevel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.dramevel.R;
import net.dramevel.adapter.VipCourseDetailContentAdapter;
import net.dramevel.bean.VipCourseDetail;

/**
 * VIP课程详情：课程简介
 */
public class VipCourseDetailContentFragment extends BaseFragment {
    @BindView(R.id.id_stickynavlayout_innerscrollview)
    RecyclerView mRecyclerView;
    /**
     * VipCourseDetail is not Serializable, so the list is kept in a field, not in the arguments.
     */
    private ArrayList<VipCourseDetail> mData = new ArrayList<>();

    public static VipCourseDetailContentFragment newInstance(ArrayList<VipCourseDetail> arrayList) {
        VipCourseDetailContentFragment fragment = new VipCourseDetailContentFragment();
        // A null list leaves the empty default in place, so onCreateView never meets null.
        if (arrayList != null) {
            fragment.mData = arrayList;
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail_tab, container, false);
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The content tab shows the summary once, from the first entry.
        ArrayList<VipCourseDetail> first = new ArrayList<>(mData.subList(0, Math.min(1, mData.size())));
        mRecyclerView.setAdapter(new VipCourseDetailContentAdapter(first, getActivity()));
        return view;
    }
}
