/*
 * Shows the current user's finished offline downloads as an expandable list grouped by hallId,
 * with a delete mode. queryData reads the offAlready table for the user id and puts entries that
 * have a download time first via arraySort. It then refills mGroup and mChild, which the adapter
 * reads by reference, so every refresh goes through it. Two broadcast receivers are registered in
 * onViewCreated and unregistered in onDestroyView: "off_line" reruns the query, and
 * "off_center_edit" toggles the delete bar and the edit-mode adapter. Deleting removes checked
 * entries from the database and the download SDK, broadcasts and reports status 0, and then
 * queries again.
 */
package net.dramevel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gkdownload.GKPlayBackDownload;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.dramevel.R;
import net.dramevel.adapter.OffAlreadyAdapter;
import net.dramevel.bean.AlreadySort;
import net.dramevel.bean.OffNowBean;
import net.dramevel.db.DbManager;
import net.dramevel.db.OffLineAlreadyHelper;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.dramevel.widget.CustomAlertDialog;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

/**
 * Description: 离线中心 fragment 已下载
 */
public class FragmentOffAlready extends BaseFragment {

    private TextView mText_space, mText_delete;
    private RelativeLayout mRelative_delete;
    /**
     * Holds the raw rows from the last query, in database order. arraySort removes the dated
     * entries from this list, so afterwards it holds only entries with no download time.
     */
    private ArrayList<OffNowBean> mArray_offAlready = new ArrayList<>();
    /**
     * Holds one representative entry per distinct hallId, in first-seen order of array_sort. The
     * adapter holds this list object, so it is cleared and refilled rather than replaced.
     */
    private ArrayList<OffNowBean> mGroup = new ArrayList<>();
    /**
     * mChild.get(i) holds every entry whose hallId equals that of mGroup.get(i), so the two lists
     * always have the same length.
     */
    private ArrayList<ArrayList<OffNowBean>> mChild = new ArrayList<>();
    private OffAlreadyAdapter mAdapter;
    private ExpandableListView mListView;
    private LinearLayout mLinearOffNone;
    /**
     * Holds the sorted flat list built by the last queryData. The delete handler reads the check
     * flags from these same objects.
     */
    ArrayList<OffNowBean> array_sort;
    private OffLineAlreadyHelper mHelper;
    /**
     * Works as a select-all box: its listener sets every child's check flag. It is also passed to
     * each adapter.
     */
    private CheckBox mCheck_delete;
    private OffBroadcastReceiver receiver;
    private DeleteBroadcast deleteBroadcast;

    /**
     * Only inflates the layout and looks up views. Receivers and data loading wait for
     * onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_off_already, container, false);
        mText_space = view.findViewById(R.id.text_free_space);
        mListView = view.findViewById(R.id.expand_listView);
        mListView.setGroupIndicator(null);// 去掉默认带的箭头
        mLinearOffNone = view.findViewById(R.id.linear_off_none);
        mRelative_delete = view.findViewById(R.id.relative_delete);
        mText_delete = view.findViewById(R.id.text_delete);
        mCheck_delete = view.findViewById(R.id.check_delete);

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        receiver = new OffBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("off_line");
        getContext().registerReceiver(receiver, filter);

        deleteBroadcast = new DeleteBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("off_center_edit");
        getContext().registerReceiver(deleteBroadcast, intentFilter);

        // init runs queryData, which needs mListView, mLinearOffNone and mCheck_delete from
        // onCreateView, so it must come after inflation.
        init();

        setAllListener();

        setSpace();

    }

    public static FragmentOffAlready getInstance() {
        return new FragmentOffAlready();
    }

    private void setAllListener() {

        mCheck_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);

                // Flags are set on the child entries only. Each group entry is also the first
                // child of its hall, so group rows follow along.
                for (int i = 0; i < mChild.size(); i++) {
                    for (int k = 0; k < mChild.get(i).size(); k++) {
                        mChild.get(i).get(k).setCheck(isChecked);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        mText_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                final CustomAlertDialog dialog = new CustomAlertDialog(getActivity(), 0.25);
                dialog.show("提示", "是否确认删除选中课程的离线下载?", "确定", new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Checked entries are collected first and removed in a second loop.
                        // Removing from array_sort while indexing over it would skip the element
                        // after each removal.
                        ArrayList<OffNowBean> arrayList = new ArrayList<OffNowBean>();
                        SQLiteDatabase database = mHelper.getWritableDatabase();
                        for (int i = 0; i < array_sort.size(); i++) {
                            if (array_sort.get(i).isCheck()) {

                                arrayList.add(array_sort.get(i));
                            }
                        }
                        for (int i = 0; i < arrayList.size(); i++) {

                            array_sort.remove(arrayList.get(i));

                            // Deletes the row whose course_id equals the entry's knowledgeId for
                            // the current user. Any duplicate rows for that course go with it.
                            DbManager.deleteData(database, "offAlready", "course_id=? and userId=?", new String[]{String.valueOf(arrayList.get(i).getKnowledgeId()), PreferencesUtil.getUserId()});
                            GKPlayBackDownload.getInstance(getActivity()).deleteDownLoad(arrayList.get(i).getClassId());//删除离线下载sdk中的记录
                            Intent intent = new Intent();
                            // knowledgeId must parse as an int here. A non-numeric id throws
                            // NumberFormatException from the click handler.
                            intent.putExtra("downId", Integer.parseInt(arrayList.get(i).getKnowledgeId()));
                            intent.putExtra("status", 0);
                            intent.setAction("down_status_action");
                            if (getActivity() != null) getActivity().sendBroadcast(intent);
                            // Reports state 0 to the server, the same status as the broadcast just
                            // sent.
                            updateDownStatus(arrayList.get(i), 0);
                        }
                        // Rebuilds groups from the database rather than from the trimmed
                        // array_sort, so the list shows only rows that still exist.
                        queryData();
                        dialog.dismiss();
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);

                        dialog.dismiss();
                    }
                });


            }
        });

    }

    private void init() {


        queryData();


        for (int i = 0; i < mGroup.size(); i++)
            Logger.d("mGroup ---" + mGroup.get(i).toString());

        for (int i = 0; i < mChild.size(); i++)
            Logger.d("mChild--" + mChild.get(i).size());

    }

    /**
     * Returns entries with a non-empty download time, sorted by AlreadySort, followed by the
     * remaining entries in their original order. As a side effect it strips the dated entries from
     * the argument. Example: [A(no time), B(t2), C(t1)] gives the dated list [B, C] sorted by
     * AlreadySort, then A.
     */
    private ArrayList<OffNowBean> arraySort(ArrayList<OffNowBean> array_offAlready) {

        ArrayList<OffNowBean> array_all = new ArrayList<OffNowBean>();
        ArrayList<OffNowBean> array_have = new ArrayList<OffNowBean>();
        for (int i = 0; i < array_offAlready.size(); i++) {
            if (!TextUtils.isEmpty(array_offAlready.get(i).getDownloadTime())) {
                array_have.add(array_offAlready.get(i));
            }

        }

        Collections.sort(array_have, new AlreadySort());//有下载时间的排在前面
        array_offAlready.removeAll(array_have);
        array_all.addAll(array_have);
        array_all.addAll(array_offAlready);

        return array_all;

    }

    /**
     * 已下载
     */
    private void queryData() {

        // The helper is fetched again on every call, so mHelper is always set before the delete
        // handler uses it.
        mHelper = DbManager.getOffAlreadyHelper(getActivity());
        if (mHelper != null) {
            try {
                // 执行查询
                SQLiteDatabase db = mHelper.getWritableDatabase();
                Cursor cursor_course = DbManager.query(db, "offAlready", null, "userId=?", new String[]{String.valueOf(PreferencesUtil.getUserId())}, null, null, null);//查询此用户所有离线下载
                // The count is read from the cursor before conversion, and only it decides whether
                // the empty view shows.
                int count = cursor_course.getCount();
                mArray_offAlready = (ArrayList<OffNowBean>) DbManager.CursorToOffAlready(cursor_course);
                for (int i = 0; i < mArray_offAlready.size(); i++)
                    Logger.d("FragmentOffAlready---mArray_offAlready" + mArray_offAlready.get(i).toString());
                if (array_sort != null) array_sort.clear();
                array_sort = arraySort(mArray_offAlready);

                // These lists are cleared in place, not replaced, because the adapter shares them.
                mGroup.clear();
                mChild.clear();


                if (count != 0) {
                    mLinearOffNone.setVisibility(View.GONE);
                    if (array_sort != null) {
                        // 去重
                        ArrayList<String> array = new ArrayList<String>();
                        for (int i = 0; i < array_sort.size(); i++) {
                            Logger.d("array_offAlready---" + array_sort.get(i).toString());
                            array.add(array_sort.get(i).getHallId());
                        }
                        // getList keeps first occurrences in order, so groups follow the sorted
                        // order. For example, hallIds [h2, h1, h2] give [h2, h1].
                        ArrayList<String> array_hallId = getList(array);
                        for (int i = 0; i < array_hallId.size(); i++) {
                            Logger.d("array_offAlready---array_hallId" + array_hallId.get(i));
                        }
                        // 每个hallId取第一条作为分组
                        for (int i = 0; i < array_hallId.size(); i++) {
                            for (int k = 0; k < array_sort.size(); k++) {
                                if (array_sort.get(k).getHallId().equals(array_hallId.get(i))) {
                                    // The first match is the earliest entry of that hall in
                                    // array_sort, so the group header object is also one of its
                                    // own children.
                                    mGroup.add(array_sort.get(k));
                                    break;
                                }
                            }
                        }
                        for (int i = 0; i < mGroup.size(); i++) {
                            Logger.d("array_offAlready---mGroup" + mGroup.get(i).toString());
                        }
                        // 按hallId归类子项
                        for (int i = 0; i < array_hallId.size(); i++) {
                            ArrayList<OffNowBean> array_child = new ArrayList<>();
                            for (int k = 0; k < array_sort.size(); k++) {
                                if (array_sort.get(k).getHallId().equals(array_hallId.get(i))) {
                                    array_child.add(array_sort.get(k));
                                }
                            }

                            // Uses OffNowBean's natural ordering, so children can be ordered
                            // differently from array_sort.
                            Collections.sort(array_child);

                            mChild.add(array_child);
                        }
                    }

                } else {
                    mLinearOffNone.setVisibility(View.VISIBLE);
                    Logger.d("查询数据失败");

                }
                // 创建并设置ExpandableListView的适配器
                if (mListView.getExpandableListAdapter() == null) {
                    // The adapter is created once per list view, in non-edit mode. Later queries
                    // only notify it, because it shares the mGroup and mChild lists.
                    mAdapter = new OffAlreadyAdapter(mCheck_delete, false, getActivity(), mGroup, mChild);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // Every group is expanded after each refresh, so all children are visible without
                // a tap.
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    mListView.expandGroup(i);

                }


                DbManager.closedDb(db);
            } catch (NullPointerException e) {
                ToastUtil.showToast(getActivity(), "查询数据失败");
            }
        } else {
            ToastUtil.showToast(getActivity(), "查询数据失败");
        }

    }

    /**
     * list集合去重
     *
     * @param list
     * @return
     */
    private List removeDuplicate(List list) {
        Set set = new HashSet(list);
        Iterator it = set.iterator();
        List listRemove = new ArrayList();
        int i = 0;
        while (it.hasNext()) {
            listRemove.add(it.next().toString());
            i++;
        }
        return listRemove;
    }

    /**
     * 去重
     *
     * @param arr
     * @return
     */
    private ArrayList getList(ArrayList arr) {
        ArrayList list = new ArrayList();
        Iterator it = arr.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (!list.contains(obj)) {
                list.add(obj);
            }
        }

        return list;
    }

    // 是否显示删除

    private void isShowDelete() {
        // Toggles between edit mode and normal mode. A new adapter is built each time because the
        // mode is a constructor argument. Both adapters share mGroup and mChild, so check flags
        // survive the switch.
        if (mRelative_delete.getVisibility() == View.GONE) {
            mRelative_delete.setVisibility(View.VISIBLE);
            mAdapter = new OffAlreadyAdapter(mCheck_delete, true, getActivity(), mGroup, mChild);
            mListView.setAdapter(mAdapter);

        } else if (mRelative_delete.getVisibility() == View.VISIBLE) {
            mRelative_delete.setVisibility(View.GONE);
            mAdapter = new OffAlreadyAdapter(mCheck_delete, false, getActivity(), mGroup, mChild);
            mListView.setAdapter(mAdapter);


        }

        // A freshly set adapter starts with its groups collapsed, so they are expanded again here.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {   //展开分组
            mListView.expandGroup(i);

        }
    }

    /**
     * Posts the entry's download state asynchronously. The response is only logged, and every
     * other callback does nothing, so failures go unnoticed.
     */
    private void updateDownStatus(OffNowBean off, int status) {

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("sid", PreferencesUtil.getSid());
        param.put("knowledge_id", off.getKnowledgeId());
        param.put("product_id", off.getHallId());
        param.put("room_id", off.getClassId());
        param.put("state", String.valueOf(status));
        param.put("operate_page", "3");
        // The size is sent as the string form of getAllSize.
        param.put("knowledge_size", String.valueOf(off.getAllSize()));

        NetworkManager.getInstance(getActivity()).asyncPostRequest(APIProtocol.MONITOR_DOWNLOAD_STATE, param, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("updateDownStatus interpret json---" + json);
            }

            @Override
            public void launchProgress() {

            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void networkException(NetworkException e) {

            }

            @Override
            public void sidInvalid() {

            }

            @Override
            public void noNetwork() {

            }
        });

    }


    /**
     * 已下载广播接收器
     */
    private class OffBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Any "off_line" broadcast rebuilds the whole list from the database, and queryData
            // already notifies or sets the adapter.
            queryData();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除广播接收器
     */
    private class DeleteBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Each "off_center_edit" broadcast flips the mode, so two broadcasts return the view
            // to where it started.
            isShowDelete();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These calls pair with the registrations in onViewCreated, so each view lifetime
        // registers each receiver once.
        getContext().unregisterReceiver(receiver);
        getContext().unregisterReceiver(deleteBroadcast);
    }

    /**
     * Reads the "TotalSize" and "getSDFreeSize" keys from the SDK's memory map. A missing key is
     * shown as the text "null".
     */
    private void setSpace() {
        //获取空间
        Map<String, String> map = GKPlayBackDownload.getInstance(getActivity().getApplicationContext()).getMemeryInfo(getActivity().getApplicationContext());
        String total_size = map.get("TotalSize");
        String free_size = map.get("getSDFreeSize");
        mText_space.setText("总空间：" + total_size + "   可用空间：" + free_size);
    }
}
