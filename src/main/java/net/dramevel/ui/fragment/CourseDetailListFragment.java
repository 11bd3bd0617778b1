/*
 * Lists a course's chapters in a RecyclerView; each chapter row holds an inner list of its
 * lessons. The course comes from the arguments, and its chapter array sizes a parallel array of
 * lesson adapters. Each adapter is built the first time its chapter row is bound and reused when
 * the row is bound again. The choice between KnowledgeAdapter and KnowledgeAuditionAdapter depends
 * only on the course's showStatus. onDestroy unregisters the receivers of any KnowledgeAdapters
 * that were made.
 */
package net.dramevel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;

import net.dramevel.R;
import net.dramevel.adapter.KnowledgeAdapter;
import net.dramevel.adapter.KnowledgeAuditionAdapter;
import net.dramevel.bean.CourseInformation;
import net.dramevel.bean.ItemList;
import net.dramevel.bean.KnowledgeList;
import net.dramevel.widget.CustomListView;

/**
 * 课程详情：课表。已购(互动)课程可播放、下载，其余课程可试听
 */
public class CourseDetailListFragment extends BaseFragment {
    /**
     * showStatus of a purchased course ("互动").
     */
    private static final int SHOW_STATUS_BOUGHT = 3;

    @BindView(R.id.id_stickynavlayout_innerscrollview)
    RecyclerView mRecyclerView;
    private CourseInformation mCourseInformation;
    /**
     * Starts empty rather than null, so getItemCount gives 0 when no course or no chapters were
     * passed.
     */
    private ItemList[] mItemList = new ItemList[0];
    /**
     * One lesson adapter per chapter, made on first bind. Each KnowledgeAdapter registers a
     * receiver, released in onDestroy.
     */
    private BaseAdapter[] mKnowledgeAdapters = new BaseAdapter[0];

    public static CourseDetailListFragment newInstance() {
        return new CourseDetailListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCourseInformation = (CourseInformation) getArguments().getSerializable("course_information_list");
        }
        if (mCourseInformation != null && mCourseInformation.getItemList() != null) {
            mItemList = mCourseInformation.getItemList();
        }
        // Same length as mItemList, so index i of both arrays refers to the same chapter.
        mKnowledgeAdapters = new BaseAdapter[mItemList.length];
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail_tab, container, false);
        // Fills mRecyclerView, so this must run before the field is used below.
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(new ChapterAdapter());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Adapters for chapters never bound are still null, and audition adapters are not
        // KnowledgeAdapters; the instanceof check skips both.
        for (BaseAdapter adapter : mKnowledgeAdapters) {
            if (adapter instanceof KnowledgeAdapter) {
                ((KnowledgeAdapter) adapter).unReceiver();
            }
        }
    }

    /**
     * Returns the chapter's cached adapter, creating it on the first call. With showStatus 3 the
     * lesson array goes to a KnowledgeAdapter as it is. Any other status copies the lessons into a
     * new ArrayList for a KnowledgeAuditionAdapter. A chapter with a null lesson array gets an
     * empty one.
     */
    private BaseAdapter getKnowledgeAdapter(int position) {
        if (mKnowledgeAdapters[position] == null) {
            KnowledgeList[] knowledge = mItemList[position].getKnowledgeList();
            if (knowledge == null) {
                knowledge = new KnowledgeList[0];
            }
            // mCourseInformation is non-null here, because mItemList has entries only when the
            // course and its item list were set.
            if (mCourseInformation.getShowStatus() == SHOW_STATUS_BOUGHT) {
                mKnowledgeAdapters[position] = new KnowledgeAdapter(getActivity(), knowledge, mCourseInformation);
            } else {
                mKnowledgeAdapters[position] = new KnowledgeAuditionAdapter(getActivity(),
                        new ArrayList<>(Arrays.asList(knowledge)), R.layout.item_knowledge_audition,
                        mCourseInformation, getActivity());
            }
        }
        return mKnowledgeAdapters[position];
    }

    private class ChapterAdapter extends RecyclerView.Adapter<ChapterHolder> {

        @Override
        public ChapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChapterHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_course_detail_list, parent, false));
        }

        @Override
        public void onBindViewHolder(ChapterHolder holder, int position) {
            holder.text_item_name.setText(mItemList[position].getName());
            // The cached adapter is set again on each bind, so a recycled row shows its new
            // chapter's lessons without rebuilding them.
            holder.listView.setAdapter(getKnowledgeAdapter(position));
        }

        @Override
        public int getItemCount() {
            return mItemList.length;
        }
    }

    private static class ChapterHolder extends RecyclerView.ViewHolder {
        TextView text_item_name;
        CustomListView listView;

        ChapterHolder(View itemView) {
            super(itemView);
            text_item_name = itemView.findViewById(R.id.text_item_name);
            listView = itemView.findViewById(R.id.listView);
        }
    }
}
