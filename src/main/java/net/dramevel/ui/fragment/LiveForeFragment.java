/*
 * Shows a grid of live-broadcast dates and, under it, a list of the broadcasts for one selected
 * date. getCalendar posts the date list to the handler and, on the first load, chains straight
 * into getCalendarDetail for the first date. Grid clicks and the "live_fore_calendar" broadcast
 * start further requests. Network answers never touch views directly: every result goes as a
 * message to LiveForeHandler, which updates the grid, list and status layouts on the handler's
 * looper thread. The mFlagRefresh flag decides whether a calendar reload also reloads the detail
 * list.
 */
package net.dramevel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import net.dramevel.R;
import net.dramevel.adapter.CalendarAdapter;
import net.dramevel.adapter.LiveForeAdapter;
import net.dramevel.bean.KnowledgeBean;
import net.dramevel.bean.LiveCalendar;
import net.dramevel.bean.Response;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.ui.activity.LoginActivity;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

public class LiveForeFragment extends BaseFragment {

    /**
     * Own code for the calendar result, kept apart from the inherited codes so that one handler
     * can dispatch both kinds of message.
     */
    private static final int MSG_ID_GET_CALENDAR_SUCCESSFUL = 0;

    @BindView(R.id.gridView)
    GridView mGridView;
    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.linear_loading)
    LinearLayout mLinear_loading;
    @BindView(R.id.linear_loading_fail)
    LinearLayout mLinear_loading_fail;
    @BindView(R.id.linear_empty)
    LinearLayout mLinear_empty;
    /**
     * Created with the fragment, so the handler is bound to the looper of the thread that
     * constructs it. It holds the fragment only weakly.
     */
    private LiveForeHandler mHandler = new LiveForeHandler(this);
    private CalendarAdapter mCalendarAdapter;
    private LiveForeAdapter mLiveForeAdapter;
    /**
     * True until the first refresh broadcast arrives. While true, a calendar result also loads the
     * detail for its first date. After that, a broadcast only refills the grid and leaves the
     * shown list as it is.
     */
    private boolean mFlagRefresh = true;
    private CalendarReceiver mCalendarReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCalendarReceiver = new CalendarReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("live_fore_calendar");
        // Registered once per fragment instance, not per view, and released in onDestroy, so
        // broadcasts keep arriving while the view is torn down and rebuilt.
        getActivity().registerReceiver(mCalendarReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.fragment_foreshow, null);
        ButterKnife.bind(this, root_view);
        return root_view;
    }

    public static LiveForeFragment getInstant() {
        return new LiveForeFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) mLinear_empty.findViewById(R.id.text_empty)).setText("暂时没有直播");
        // The request is asynchronous, so the listeners set below are in place before any answer
        // is handled.
        getCalendar();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                VdsAgent.onItemClick(this, adapterView, view, position, l);
                // The position picks the date: clicking the third cell (position 2) marks it
                // selected in the adapter, redraws the grid, then requests that cell's
                // currentDate.
                LiveCalendar liveCalendar = mCalendarAdapter.getLiveCalendar(position);
                mCalendarAdapter.setPosition(position);
                mCalendarAdapter.notifyDataSetChanged();
                getCalendarDetail(liveCalendar.getCurrentDate());

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // List clicks are only reported to the analytics agent; they open nothing.
                VdsAgent.onItemClick(this, adapterView, view, position, l);
            }
        });
    }

    /**
     * Posts the session id and hands the parsed date list to the handler. Its failure, progress
     * and session callbacks leave the screen unchanged, so only the detail request drives the
     * status layouts.
     */
    private void getCalendar() {
        HashMap<String, String> param = new HashMap<>();
        param.put("sid", PreferencesUtil.getSid());
        NetworkManager.getInstance(getActivity()).asyncPostRequest(APIProtocol.GET_CALENDAR, param, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("getCalendar interpret json---" + json);
                net.dramevel.bean.Response response = JsonUtil.getResponseBean(json);
                int code = response.getCode();
                // A nonzero code or a list that fails to parse ends here with no message.
                if (code == 0) {//成功
                    ArrayList<LiveCalendar> list = LiveCalendar.getLiveCalendar(json);
                    if (list != null) {
                        mHandler.obtainMessage(MSG_ID_GET_CALENDAR_SUCCESSFUL, list).sendToTarget();
                        // An empty list still reaches the grid, but no detail request is made
                        // because there is no first date.
                        if (mFlagRefresh && !list.isEmpty()) {
                            getCalendarDetail(list.get(0).getCurrentDate());
                        }
                    }
                }
            }

            @Override
            public void networkException(NetworkException e) {

            }

            @Override
            public void launchProgress() {

            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void noNetwork() {

            }

            @Override
            public void sidInvalid() {

            }
        });
    }

    /**
     * Requests the broadcasts for one date. The callbacks map onto handler messages: progress
     * start shows the loading layout, an empty list shows the empty layout, a filled list fills
     * the list view, and an expired session goes to login.
     */
    private void getCalendarDetail(String currentDate) {
        HashMap<String, String> param = new HashMap<>();
        param.put("sid", PreferencesUtil.getSid());
        param.put("currentDate", currentDate);
        NetworkManager.getInstance(getActivity()).asyncPostRequest(APIProtocol.GET_CALENDAR_DETAIL, param, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("getCalendarDetail interpret json---" + json);
                net.dramevel.bean.Response response = JsonUtil.getResponseBean(json);
                int code = response.getCode();
                if (code == 0) {//成功
                    ArrayList<KnowledgeBean> list = KnowledgeBean.getKnowledgeBeanList(json);
                    if (list != null) {
                        // A successful but empty answer is kept apart from a failed one, so the
                        // user sees the empty layout rather than the failed layout.
                        if (list.size() == 0) {
                            mHandler.sendEmptyMessage(MSG_ID_NO_DATA);
                        } else {
                            mHandler.obtainMessage(MSG_ID_LOADING_SUCCESSFUL, list).sendToTarget();
                        }
                    }
                }
            }

            @Override
            public void networkException(NetworkException e) {
                // Network failure and no network share the failed-layout message and differ only
                // in the toast text. Neither is shown once the fragment has left its activity.
                if (isAdded()) mHandler.obtainMessage(MSG_ID_LOADING_FAIL, getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void launchProgress() {
                // Only the start of progress is signalled. The loading layout is replaced by
                // whichever result message follows.
                mHandler.sendEmptyMessage(MSG_ID_LOADING);
            }

            @Override
            public void cancelProgress() {
            }

            @Override
            public void noNetwork() {
                if (isAdded()) mHandler.obtainMessage(MSG_ID_LOADING_FAIL, getString(R.string.code_no_network)).sendToTarget();
            }

            @Override
            public void sidInvalid() {
                // Sent without an isAdded check; the handler drops it if the fragment has left its
                // activity.
                mHandler.sendEmptyMessage(MSG_ID_SID_INVALID);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; a second registration without this would leak the
        // receiver with the activity.
        getActivity().unregisterReceiver(mCalendarReceiver);
    }

    /**
     * Dispatches on msg.what. MSG_ID_GET_CALENDAR_SUCCESSFUL fills the date grid; the BaseFragment
     * codes 1001 to 1005 drive the detail list and the loading, failed and empty layouts.
     */
    private static class LiveForeHandler extends Handler {
        /**
         * Weak, so pending messages do not keep a destroyed fragment in memory.
         */
        private WeakReference<LiveForeFragment> ref;

        LiveForeHandler(LiveForeFragment liveForeFragment) {
            ref = new WeakReference<>(liveForeFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An answer that arrives after the fragment left its activity changes nothing.
            LiveForeFragment frg = ref.get();
            if (frg == null || !frg.isAdded()) {
                return;
            }
            switch (msg.what) {
                case MSG_ID_GET_CALENDAR_SUCCESSFUL:   //获取日历成功
                    try {
                        ArrayList<LiveCalendar> array = (ArrayList<LiveCalendar>) msg.obj;
                        // The adapter is created on the first result for each grid view and
                        // refilled afterwards, so the GridView keeps one adapter instance.
                        if (frg.mGridView.getAdapter() == null) {
                            frg.mCalendarAdapter = new CalendarAdapter(frg.getActivity(), array, R.layout.item_calendar);
                            frg.mGridView.setAdapter(frg.mCalendarAdapter);
                        } else {
                            frg.mCalendarAdapter.refreshData(array);
                        }
                    } catch (NullPointerException e) {
                        return;
                    }

                    break;
                case MSG_ID_LOADING:    //正在加载
                    // The three flags give visibility in the order loading, failed, empty: here
                    // only the loading layout shows.
                    frg.showView(frg.mLinear_loading, frg.mLinear_loading_fail, frg.mLinear_empty, true, false, false);
                    break;
                case MSG_ID_LOADING_FAIL:     //加载失败
                    ToastUtil.showToast(frg.getActivity(), (String) msg.obj);
                    frg.showView(frg.mLinear_loading, frg.mLinear_loading_fail, frg.mLinear_empty, false, true, false);
                    break;
                case MSG_ID_LOADING_SUCCESSFUL:    //加载成功
                    ArrayList<KnowledgeBean> array = (ArrayList<KnowledgeBean>) msg.obj;
                    // All three status layouts are hidden so that the list itself is visible.
                    frg.showView(frg.mLinear_loading, frg.mLinear_loading_fail, frg.mLinear_empty, false, false, false);
                    if (frg.mListView.getAdapter() == null) {
                        frg.mLiveForeAdapter = new LiveForeAdapter(frg.getActivity(), array, R.layout.item_live_fore);
                        frg.mListView.setAdapter(frg.mLiveForeAdapter);
                    } else {
                        frg.mLiveForeAdapter.refreshData(array);
                    }
                    break;
                case MSG_ID_NO_DATA:  //没有数据
                    frg.showView(frg.mLinear_loading, frg.mLinear_loading_fail, frg.mLinear_empty, false, false, true);
                    break;

                case MSG_ID_SID_INVALID://SID失效
                    ToastUtil.showToast(frg.getActivity(), frg.getResources().getString(R.string.code_9708));
                    // Stored data is cleared before login opens, and the intent flag tells the
                    // login screen that it was reached through an expired session.
                    PreferencesUtil.clearData();
                    Intent intent = new Intent(frg.getActivity(), LoginActivity.class);
                    intent.putExtra("retry_login", true);
                    frg.startActivity(intent);
                    break;
            }
        }
    }

    private class CalendarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("CalendarReceiver---true");
            // Lowered before the request so that its answer refreshes only the grid.
            mFlagRefresh = false;
            getCalendar();
        }
    }
}
