/*
 * Loads the signed-in user's products page by page into a list with a load-more footer and three
 * status panels. getCourse builds each request from the stored sid, page_no and page_size; its
 * network callbacks only post messages, and CourseHandler applies them to the views once it finds
 * the fragment still added. The callbacks restore mCurrentPageNum on a network error or refused
 * answer. The first non-empty first page creates mAdapter, later first pages replace its data and
 * load-more pages append to it; the footer goes when a first page is shorter than PAGE_SIZE or a
 * load-more page is empty.
 */
package net.dramevel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import net.dramevel.adapter.CourseAdapter;
import net.dramevel.bean.Course;
import net.dramevel.bean.Response;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.ui.activity.CourseInformationActivity;
import net.dramevel.ui.activity.LoginActivity;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

/**
 * Paged list of the user's courses, with pull-to-refresh, a tap-to-load-more footer, and loading,
 * empty and failure panels. Handler codes (BaseFragment MSG_ID_*): 1000 parse failure, 1001 invalid
 * sid, 1002 loading, 1003 empty first page, 1004 network error or refused answer, 1005 first page,
 * 1006 next page.
 */
public class CourseFragment extends BaseFragment {
    @BindView(R.id.linear_empty)
    LinearLayout mLinear_empty;
    @BindView(R.id.linear_loading)
    LinearLayout mLinear_loading;
    @BindView(R.id.linear_loading_fail)
    LinearLayout mLinear_loading_fail;
    @BindView(R.id.text_refresh)
    TextView mTextRefresh;
    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;
    /**
     * Created with the fragment; every view change that follows a network answer goes through it.
     */
    private CourseHandler mHandler = new CourseHandler(this);
    /**
     * Zero-based index sent as page_no. A refresh resets it to 0, and it is incremented before
     * each load-more request is sent; a failed load takes it back to the page the list shows, so
     * the next tap asks the page after it.
     */
    private int mCurrentPageNum = 0;
    /**
     * Sent as page_size; a first page with fewer items, e.g. 12 of 20, shows there is nothing
     * more, so the footer is removed.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Null until the first non-empty first page arrives; item clicks and load-more results use it.
     */
    private CourseAdapter mAdapter;
    /**
     * Inflated once per view creation and added to, or removed from, mListView as pages show
     * whether more exist.
     */
    private View mFooterView;
    private LinearLayout mLinear_to_load;//可加载更多
    private LinearLayout mLinear_footer_loading;//正在加载

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, null);
        ButterKnife.bind(this, view);
        return view;
    }

    public static CourseFragment getInstant() {
        return new CourseFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated without a parent; its two halves are swapped between the tap-to-load and
        // loading states.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_load_more, null);
        mLinear_footer_loading = mFooterView.findViewById(R.id.linear_loading);
        mLinear_to_load = mFooterView.findViewById(R.id.linear_to_load);
        ((TextView) mLinear_empty.findViewById(R.id.text_empty)).setText("暂时没有课程");
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.text_selector_color));
        mTextRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Retry from the failure panel reloads page 0 as a non-pull request, so
                // launchProgress shows the loading panel.
                getCourse(false, false);
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isPull keeps the full-screen loading panel hidden while the swipe spinner shows
                // progress.
                getCourse(false, true);
                // Removing before adding keeps exactly one footer, whether or not a short page
                // removed it earlier, and the next two lines reset it to tap-to-load.
                mListView.removeFooterView(mFooterView);
                mListView.addFooterView(mFooterView);
                mLinear_to_load.setVisibility(View.VISIBLE);
                mLinear_footer_loading.setVisibility(View.GONE);
            }
        });
        // The footer is added before any adapter is set. The adapter is attached only later, when
        // the first page arrives in MSG_ID_LOADING_SUCCESSFUL.
        mListView.addFooterView(mFooterView);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                mLinear_footer_loading.setVisibility(View.VISIBLE);
                mLinear_to_load.setVisibility(View.GONE);
                // Load-more requests the next page. The footer shows its spinner until
                // MSG_ID_LOADING_MORE_SUCCESSFUL switches it back.
                getCourse(true, true);
            }
        });
        // Initial load of page 0, shown with the loading panel.
        getCourse(false, false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                // Opens CourseInformationActivity with the tapped course's product id as
                // course_detail_id.
                Course courseInfo = mAdapter.getPositionItem(i);
                int productId = courseInfo.getProductId();
                Intent intent = new Intent(getActivity(), CourseInformationActivity.class);
                intent.putExtra("course_detail_id", productId);
                startActivity(intent);
            }
        });
    }

    /**
     * isLoadMore picks the next page instead of page 0; isPull only keeps the loading panel
     * hidden, because the swipe or footer spinner already shows progress. Results reach the views
     * only through mHandler.
     */
    public void getCourse(final boolean isLoadMore, final boolean isPull) {
        // Saved so the failure callbacks can put the page back; e.g. at 2, a load-more sends
        // page_no 3 and a network error resets it to 2.
        final int lastPageNum = mCurrentPageNum;
        if (isLoadMore) {
            mCurrentPageNum++;
        } else {
            mCurrentPageNum = 0;
        }
        HashMap<String, String> params = new HashMap<>();
        // An expired sid is reported through sidInvalid, which sends the user to login.
        params.put("sid", PreferencesUtil.getSid());
        params.put("page_no", String.valueOf(mCurrentPageNum));
        params.put("page_size", String.valueOf(PAGE_SIZE));
        NetworkManager.getInstance(getActivity()).asyncPostRequest(APIProtocol.MY_PRODUCT, params, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("getCourse interpret json---" + json);
                Response response = JsonUtil.getResponseBean(json);
                // A non-zero code is a failed load (MSG_ID_LOADING_FAIL) with the server's message.
                if (response.getCode() == 0) {
                    // A null list means the body could not be read as courses; only a toast
                    // follows.
                    ArrayList<Course> array = Course.getCourseList(json);
                    if (array != null) {
                        for (int i = 0; i < array.size(); i++) {
                            Logger.d("getCourse array---" + array.get(i).toString());
                        }
                        if (!isLoadMore) {
                            // An empty first page shows the empty panel. An empty load-more page
                            // is handled in MSG_ID_LOADING_MORE_SUCCESSFUL instead.
                            if (array.size() == 0) {//表示没有获取到数据
                                mHandler.sendEmptyMessage(MSG_ID_NO_DATA);
                            } else {
                                mHandler.obtainMessage(MSG_ID_LOADING_SUCCESSFUL, array).sendToTarget();
                            }
                        } else {
                            mHandler.obtainMessage(MSG_ID_LOADING_MORE_SUCCESSFUL, array).sendToTarget();
                        }
                    } else {
                        // isAdded guards getResources, which throws IllegalStateException when the
                        // fragment is detached.
                        if (isAdded()) mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getResources().getString(R.string.get_data_fail)).sendToTarget();
                        Logger.d("getCourse array is null----");
                    }
                } else {
                    // The page is put back before reporting, so a failed load-more can be retried
                    // at the same page.
                    mCurrentPageNum = lastPageNum;
                    mHandler.obtainMessage(MSG_ID_LOADING_FAIL, response.getMessage()).sendToTarget();
                }
            }

            @Override
            public void networkException(NetworkException exception) {
                // Network failures also restore the page before reporting; the isAdded check
                // guards the string lookup.
                mCurrentPageNum = lastPageNum;
                if (isAdded()) mHandler.obtainMessage(MSG_ID_LOADING_FAIL, getResources().getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mCurrentPageNum = lastPageNum;
                if (isAdded()) mHandler.obtainMessage(MSG_ID_LOADING_FAIL, getString(R.string.code_no_network)).sendToTarget();
            }

            @Override
            public void launchProgress() {
                if (!isPull) {
                    mHandler.sendEmptyMessage(MSG_ID_LOADING);
                }
            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void sidInvalid() {
                mHandler.sendEmptyMessage(MSG_ID_SID_INVALID);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static with a weak reference, so pending messages do not keep the fragment and its views
     * alive.
     */
    private static class CourseHandler extends Handler {
        private WeakReference<CourseFragment> ref;

        CourseHandler(CourseFragment frg) {
            ref = new WeakReference<CourseFragment>(frg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An answer that arrives after the fragment left its activity changes nothing.
            CourseFragment frg = ref.get();
            if (frg == null || !frg.isAdded()) {
                return;
            }
            switch (msg.what) {
                // Shows the expired-session message, clears stored preferences and opens
                // LoginActivity with retry_login true.
                case MSG_ID_SID_INVALID://sid失效，重新登录
                    ToastUtil.showToast(frg.getActivity(), frg.getResources().getString(R.string.code_9708));
                    PreferencesUtil.clearData();
                    Intent intent = new Intent(frg.getActivity(), LoginActivity.class);
                    intent.putExtra("retry_login", true);
                    frg.startActivity(intent);
                    break;
                // Used only for the parse-failure toast from interpret.
                case MSG_ID_SHOW_TOAST:
                    ToastUtil.showToast(frg.getActivity(), (String) msg.obj);
                    break;
                case MSG_ID_LOADING:
                    // Shows the loading panel and hides the failure and empty panels.
                    frg.showView(frg.mLinear_loading, frg.mLinear_loading_fail, frg.mLinear_empty, true, false, false);
                    break;
                case MSG_ID_NO_DATA:
                    // Stops the swipe spinner when a pull started this load.
                    if (frg.mSwipeRefresh != null && frg.mSwipeRefresh.isRefreshing()) {
                        frg.mSwipeRefresh.setRefreshing(false);
                    }
                    frg.showView(frg.mLinear_loading, frg.mLinear_loading_fail, frg.mLinear_empty, false, false, true);
                    break;
                case MSG_ID_LOADING_FAIL:
                    // A failed pull or load-more keeps the list: both spinners stop, and the
                    // failure panel shows only while no list has been loaded.
                    ToastUtil.showToast(frg.getActivity(), (String) msg.obj);
                    if (frg.mSwipeRefresh != null && frg.mSwipeRefresh.isRefreshing()) {
                        frg.mSwipeRefresh.setRefreshing(false);
                    }
                    frg.mLinear_footer_loading.setVisibility(View.GONE);
                    frg.mLinear_to_load.setVisibility(View.VISIBLE);
                    // getAdapter is null until the first page has been set, because the footer
                    // alone does not give the list an adapter.
                    frg.showView(frg.mLinear_loading, frg.mLinear_loading_fail, frg.mLinear_empty, false, frg.mListView.getAdapter() == null, false);
                    break;
                case MSG_ID_LOADING_SUCCESSFUL:
                    // interpret sends this message only with a non-null, non-empty list.
                    ArrayList<Course> array_success = (ArrayList<Course>) msg.obj;
                    if (array_success != null) {
                        for (int i = 0; i < array_success.size(); i++) {
                            Logger.d("getCourse array===" + array_success.get(i).toString());
                        }
                    } else {
                        Logger.d("getCourse array is null===");
                    }
                    if (frg.mSwipeRefresh != null && frg.mSwipeRefresh.isRefreshing()) {
                        frg.mSwipeRefresh.setRefreshing(false);
                    }
                    // Hides all three panels so the list shows.
                    frg.showView(frg.mLinear_loading, frg.mLinear_loading_fail, frg.mLinear_empty, false, false, false);
                    try {
                        // The adapter is created once per list view. Later first-page results
                        // replace its data through refreshData.
                        if (frg.mListView.getAdapter() == null) {
                            frg.mAdapter = new CourseAdapter(frg.getActivity(), array_success, R.layout.item_course);
                            frg.mListView.setAdapter(frg.mAdapter);
                        } else {
                            frg.mAdapter.refreshData(array_success);
                        }
                        // A short first page, e.g. 7 of 20, means no more pages, so the footer
                        // goes; a full page of 20 keeps it.
                        if (array_success.size() < PAGE_SIZE) {
                            frg.mListView.removeFooterView(frg.mFooterView);
                        }
                    } catch (NullPointerException e) {

                    }
                    break;
                case MSG_ID_LOADING_MORE_SUCCESSFUL:
                    // interpret posts this only inside its non-null branch, though the list may be
                    // empty.
                    ArrayList<Course> list = (ArrayList<Course>) msg.obj;
                    frg.showView(frg.mLinear_loading, frg.mLinear_loading_fail, frg.mLinear_empty, false, false, false);
                    // An empty page ends paging: the footer is removed, and mCurrentPageNum keeps
                    // the empty page's index until a refresh reloads page 0.
                    if (list.size() == 0) {//没有更多可加载的内容
                        ToastUtil.showToast(frg.getActivity(), frg.getString(R.string.there_is_no_more_content));
                        frg.mListView.removeFooterView(frg.mFooterView);
                    } else {
                        // Load-more results are appended only once an adapter exists; otherwise
                        // the page is dropped.
                        if (frg.mAdapter != null) {
                            frg.mAdapter.loadMore(list);
                            frg.mAdapter.notifyDataSetChanged();
                            // The footer goes back to tap-to-load so the next page can be asked
                            // for.
                            frg.mLinear_footer_loading.setVisibility(View.GONE);
                            frg.mLinear_to_load.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
