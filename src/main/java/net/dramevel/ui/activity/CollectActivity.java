/*
 * Shows a paged list of the user's favourite courses or, when the intent flag intent_to_collect is
 * false, their trial courses, each from its own endpoint chosen in onCreate. queryMyFav posts the
 * sid, page number and page size through NetworkManager, and its callbacks turn the reply into
 * messages for CollectHandler. The handler then switches between the loading, failure and empty
 * views and fills or extends CollectAdapter on the main thread. A footer row asks for the next
 * page and pull-to-refresh reloads page 0. In favourites mode a long-press menu cancels a
 * favourite and then reloads. mCurrentPageNum is shared by all these paths and is stepped back
 * whenever a load-more fails.
 */
package net.dramevel.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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
import java.util.Map;

import net.dramevel.R;
import net.dramevel.adapter.CollectAdapter;
import net.dramevel.bean.CourseCollect;
import net.dramevel.bean.Response;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

public class CollectActivity extends BaseActivity {
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.linear_empty)
    LinearLayout mLinear_empty;
    @BindView(R.id.linear_loading)
    LinearLayout mLinear_loading;
    @BindView(R.id.linear_loading_fail)
    LinearLayout mLinear_loading_fail;
    @BindView(R.id.text_title_top)
    TextView mText_title_top;
    /**
     * Footer row inflated in init with two states: a spinner (mLinear_footer_loading) and a
     * tap-to-load label (mLinear_to_load); it is removed from the list once no further page is
     * expected.
     */
    private View mFooterView;
    private LinearLayout mLinear_footer_loading, mLinear_to_load;
    /**
     * Sent as page_size and compared with the size of page 0 to decide whether another page may
     * exist.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Zero-based index of the last page requested; reset to 0 for every first-page load.
     */
    private int mCurrentPageNum = 0;
    private CollectAdapter mAdapter;
    /**
     * Created in the field initialiser while the activity is built on the main thread, so
     * handleMessage runs on the main thread.
     */
    private CollectHandler mHandler = new CollectHandler(this);
    /**
     * Chooses the endpoint, the reply parser and whether the long-press delete menu is registered.
     */
    private boolean mIsCollect = false;
    private String mLoadUrl = "";
    /**
     * Reload after a cancel reply. It is kept apart from the BaseActivity codes MSG_ID_SID_INVALID
     * to MSG_ID_LOADING_MORE_SUCCESSFUL used by queryMyFav.
     */
    private static final int MSG_ID_CANCEL_COLLECT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        ButterKnife.bind(this);
        // The translucent status bar is applied only on API 20 (KITKAT_WATCH) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // A missing extra reads as false, so the screen falls back to the trial list.
        mIsCollect = getIntent().getBooleanExtra("intent_to_collect", false);
        if (!mIsCollect) {
            mText_title_top.setText("我的试听");
            mLoadUrl = APIProtocol.MY_PREVIEW_PRODUCTLIST;
            ((TextView) mLinear_empty.findViewById(R.id.text_empty)).setText("您没有试听课程");
        } else {
            mText_title_top.setText("我的收藏");
            mLoadUrl = APIProtocol.COLLECT_LIST;
            ((TextView) mLinear_empty.findViewById(R.id.text_empty)).setText("您还没有收藏课程");
            // Only the favourites list gets the long-press menu, so trial courses cannot be
            // cancelled here.
            registerForContextMenu(mListView);
        }
        // The footer must be added here before MSG_ID_LOADING_SUCCESSFUL sets the adapter,
        // because older ListView versions reject addFooterView after setAdapter.
        init();
        // isPullControll is false on the first load, so the full-screen loading view is shown
        // while it runs.
        queryMyFav(false, false);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        //得到当前被选中的item信息
        switch (item.getItemId()) {
            case R.id.action_delete: {
                // No header views are added, so the ListView row position is the same as the
                // adapter index.
                AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                int position = menuInfo.position;
                CourseCollect courseCollect = mAdapter.getPositionItem(position);
                // The result arrives asynchronously and leads to a reload through
                // MSG_ID_CANCEL_COLLECT.
                cancelCollect(courseCollect);
                break;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The inflated menu supplies the action_delete item handled in onContextItemSelected.
        getMenuInflater().inflate(R.menu.menu, menu);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Codes: MSG_ID_SHOW_TOAST cancel error text in obj, MSG_ID_SID_INVALID expired sid,
     * MSG_ID_LOADING loading view, MSG_ID_NO_DATA empty first page, MSG_ID_LOADING_FAIL error text
     * in obj, MSG_ID_LOADING_SUCCESSFUL first page, MSG_ID_LOADING_MORE_SUCCESSFUL next page,
     * MSG_ID_CANCEL_COLLECT reload after a cancel.
     */
    private static class CollectHandler extends Handler {
        private WeakReference<CollectActivity> ref;
        private CollectActivity act;

        CollectHandler(CollectActivity activity) {
            ref = new WeakReference<>(activity);
            // The activity is read from the weak reference once, here, and act is used directly in
            // every case below.
            act = ref.get();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //sid失效
                case MSG_ID_SID_INVALID:
                    ToastUtil.showToast(act, act.getResources().getString(R.string.code_9708));
                    // Stored login data is cleared and the list is finished, so Back from the
                    // login screen does not return to a list that needs the expired sid.
                    PreferencesUtil.clearData();
                    Intent intent = new Intent(act, LoginActivity.class);
                    intent.putExtra("retry_login", true);
                    act.startActivity(intent);
                    act.finish();
                    break;
                case MSG_ID_SHOW_TOAST:
                    ToastUtil.showToast(act, (String) msg.obj);
                    break;
                case MSG_ID_LOADING:
                    act.showView(act.mLinear_loading, act.mLinear_loading_fail,
                            act.mLinear_empty, true, false, false);
                    break;
                case MSG_ID_NO_DATA:
                    // Stops the pull-to-refresh spinner when the empty reply came from a refresh.
                    if (act.mSwipeRefresh != null && act.mSwipeRefresh.isRefreshing()) {
                        act.mSwipeRefresh.setRefreshing(false);
                    }
                    act.showView(act.mLinear_loading, act.mLinear_loading_fail,
                            act.mLinear_empty, false, false, true);
                    break;
                case MSG_ID_LOADING_FAIL:
                    if (act.mSwipeRefresh != null && act.mSwipeRefresh.isRefreshing()) {
                        act.mSwipeRefresh.setRefreshing(false);
                    }
                    // obj holds the text of the failed query.
                    ToastUtil.showToast(act, (String) msg.obj);
                    act.showView(act.mLinear_loading, act.mLinear_loading_fail,
                            act.mLinear_empty, false, true, false);
                    break;
                case MSG_ID_LOADING_SUCCESSFUL: {
                    if (act.mSwipeRefresh != null && act.mSwipeRefresh.isRefreshing()) {
                        act.mSwipeRefresh.setRefreshing(false);
                    }
                    act.showView(act.mLinear_loading, act.mLinear_loading_fail,
                            act.mLinear_empty, false, false, false);
                    ArrayList<CourseCollect> array = (ArrayList<CourseCollect>) msg.obj;
                    // The first successful load creates and attaches the adapter; later page-0
                    // loads from a refresh or a reload after a cancel replace its data through
                    // refreshData.
                    if (act.mAdapter == null) {
                        act.mAdapter = new CollectAdapter(act, array, R.layout.item_search_course);
                        act.mListView.setAdapter(act.mAdapter);
                    } else {
                        act.mAdapter.refreshData(array);
                    }

                    // With a page size of 20, 12 rows removes the footer. Exactly 20 keeps it, and
                    // a following empty page then removes it in MSG_ID_LOADING_MORE_SUCCESSFUL.
                    if (array.size() < act.PAGE_SIZE) {
                        act.mListView.removeFooterView(act.mFooterView);
                    }
                    break;
                }
                case MSG_ID_LOADING_MORE_SUCCESSFUL: {
                    ArrayList<CourseCollect> array_more = (ArrayList<CourseCollect>) msg.obj;
                    act.showView(act.mLinear_loading, act.mLinear_loading_fail,
                            act.mLinear_empty, false, false, false);

                    // An empty next page means the end of the list, so the footer is removed
                    // instead of being reset.
                    if (array_more.size() == 0) {
                        ToastUtil.showToast(act, act.getString(R.string.there_is_no_more_content));
                        act.mListView.removeFooterView(act.mFooterView);
                    } else {
                        if (act.mAdapter != null) {
                            act.mAdapter.loadMore(array_more);
                            act.mAdapter.notifyDataSetChanged();
                            // Puts the footer back into its tap-to-load state, which the footer
                            // click switched to the spinner.
                            act.mLinear_footer_loading.setVisibility(View.GONE);
                            act.mLinear_to_load.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                case MSG_ID_CANCEL_COLLECT:
                    // Reloads page 0 with isPullControll true, so the list stays visible without a
                    // full-screen loading view and then shows the list without the removed course.
                    act.queryMyFav(false, true);
                    break;
            }
        }
    }

    private void init() {
        // Inflated with no parent, so the root layout parameters from the XML are not applied.
        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.layout_load_more, null);
        mLinear_footer_loading = mFooterView.findViewById(R.id.linear_loading);
        mLinear_to_load = mFooterView.findViewById(R.id.linear_to_load);
        mListView.addFooterView(mFooterView);

        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Switches the footer to its spinner before the request;
                // MSG_ID_LOADING_MORE_SUCCESSFUL switches it back when rows arrive.
                mLinear_footer_loading.setVisibility(View.VISIBLE);
                mLinear_to_load.setVisibility(View.GONE);
                // isLoadMore true advances the page; isPullControll true keeps the current rows on
                // screen.
                queryMyFav(true, true);
            }
        });

        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.text_selector_color));
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryMyFav(false, true);
                // Removing and then adding leaves exactly one footer, whether or not it was
                // removed earlier at the end of the list; it is then reset to its tap-to-load
                // state.
                mListView.removeFooterView(mFooterView);
                mListView.addFooterView(mFooterView);
                mLinear_to_load.setVisibility(View.VISIBLE);
                mLinear_footer_loading.setVisibility(View.GONE);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Taps on the footer go to its own click listener, so position here refers to a
                // course row.
                int courseId = mAdapter.getPositionItem(position).getProductId();
                Intent intent = new Intent(mActivity, CourseInformationActivity.class);
                intent.putExtra("course_detail_id", courseId);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取收藏的课程
     *
     * @param isLoadMore     是否加载更多
     * @param isPullControll 是否下拉操作
     */
    public void queryMyFav(final boolean isLoadMore, final boolean isPullControll) {
        // Example: the first load asks for page 0, a footer tap asks for page 1, a failed reply
        // sets it back to 0 so the next tap asks for page 1 again, and a refresh resets it to 0.
        if (isLoadMore) {
            mCurrentPageNum++;
        } else {
            mCurrentPageNum = 0;
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sid", PreferencesUtil.getSid());
        if (!isLoadMore) {
            mCurrentPageNum = 0;
        }
        // Both numbers are sent as decimal strings, for example page_num "1" and page_size "20".
        paramMap.put("page_num", "" + mCurrentPageNum);
        paramMap.put("page_size", "" + PAGE_SIZE);

        NetworkManager.getInstance(mActivity).asyncPostRequest(mLoadUrl, paramMap, null, new JSONInterpret() {
            @Override
            public void launchProgress() {
                // Only the first load passes isPullControll false; refresh, load-more and the
                // reload after a cancel all keep the list visible.
                if (!isPullControll) {
                    mHandler.sendEmptyMessage(MSG_ID_LOADING);
                }
            }

            @Override
            public void interpret(String json) {
                ArrayList<CourseCollect> courses = null;
                Logger.d("queryMyFav interpret!!! json : " + json);
                Response beanResponse = JsonUtil.getResponseBean(json);
                // Code 0 is taken as success; any other code sends the server's message to the
                // failure view.
                if (beanResponse.getCode() == 0) {
                    // The reply is parsed as favourites or as trial courses, according to the mode
                    // chosen in onCreate.
                    if (mIsCollect) {
                        courses = CourseCollect.getCourseCollect(json);
                    } else {
                        courses = CourseCollect.getCourseAudition(json);
                    }
                    if (courses != null) {
                        Logger.d("audition array---" + courses.size());
                        if (!isLoadMore) {
                            // An empty first page shows the empty view. Empty later pages are
                            // handled by MSG_ID_LOADING_MORE_SUCCESSFUL.
                            if (courses.size() == 0) {
                                mHandler.sendEmptyMessage(MSG_ID_NO_DATA);
                            } else {
                                mHandler.obtainMessage(MSG_ID_LOADING_SUCCESSFUL, courses).sendToTarget();
                            }
                        } else {
                            mHandler.obtainMessage(MSG_ID_LOADING_MORE_SUCCESSFUL, courses).sendToTarget();
                        }
                    } else {
                        Logger.d("audition array---null");
                        // A failed load-more steps the page back, so the next tap asks the same page.
                        if (isLoadMore) {
                            mCurrentPageNum--;
                        }
                        mHandler.obtainMessage(MSG_ID_LOADING_FAIL, getString(R.string.get_data_fail)).sendToTarget();
                    }
                } else {
                    if (isLoadMore) {
                        mCurrentPageNum--;
                    }
                    mHandler.obtainMessage(MSG_ID_LOADING_FAIL, beanResponse.getMessage()).sendToTarget();
                }
            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void sidInvalid() {
                // An expired sid goes to the handler, which clears the stored data and opens
                // LoginActivity.
                mHandler.sendEmptyMessage(MSG_ID_SID_INVALID);
            }

            @Override
            public void networkException(NetworkException e) {
                e.printStackTrace();
                if (isLoadMore) {
                    // The page is stepped back as in interpret, so a retry asks for the same page.
                    mCurrentPageNum--;
                }
                mHandler.obtainMessage(MSG_ID_LOADING_FAIL, getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                if (isLoadMore) {
                    mCurrentPageNum--;
                }
                mHandler.obtainMessage(MSG_ID_LOADING_FAIL, getString(R.string.code_no_network)).sendToTarget();
            }
        });
    }

    /**
     * 取消收藏课程
     */
    private void cancelCollect(CourseCollect courseCollect) {
        // The request carries the sid and the product id of the chosen row; launchProgress and
        // sidInvalid do nothing, so no loading view or login redirect follows from this call.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sid", PreferencesUtil.getSid());
        paramMap.put("product_id", String.valueOf(courseCollect.getProductId()));

        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.COOL_COLLECT_CANCEL, paramMap, null, new JSONInterpret() {
            @Override
            public void launchProgress() {

            }

            @Override
            public void interpret(String json) {
                Logger.d("cancelCollect interpret json---" + json);
                // A reply with any code leads to MSG_ID_CANCEL_COLLECT, with obj telling whether
                // the code was 0; the handler reloads page 0 in both cases.
                mHandler.obtainMessage(MSG_ID_CANCEL_COLLECT,
                        JsonUtil.getResponseBean(json).getCode() == 0).sendToTarget();
            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void sidInvalid() {

            }

            @Override
            public void networkException(NetworkException e) {
                // Network failures only show a toast and leave the list unchanged.
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_no_network)).sendToTarget();
            }
        });
    }


}
