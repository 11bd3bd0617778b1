/*
 * Shows the user's points total, passed in by the starting screen, above a paged list of points
 * records, with a tap-to-load-more footer and a link to an explanation screen. getIntegralData
 * asks for page mCurrentPage and posts each outcome to IntegralHandler, which on the main thread
 * builds or extends the list and switches between the loading, failure and empty panels. A fresh
 * load resets the page to 1, the footer advances it before asking, and a failed load-more steps it
 * back. An invalid session is reported as an ordinary load failure.
 */
package net.dramevel.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import net.dramevel.R;
import net.dramevel.adapter.IntegralAdapter;
import net.dramevel.bean.Integral;
import net.dramevel.bean.Response;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

public class MyIntegralActivity extends BaseActivity {

    /**
     * Not sent with the request; it is only compared with the length of page 1 to decide whether
     * more pages may follow.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * 1-based page last asked for; a fresh load resets it and a failed load-more steps it back.
     */
    private int mCurrentPage = 1;

    private IntegralAdapter mAdapter;
    private View mFooterView;
    private LinearLayout mLinear_footer_loading;
    private LinearLayout mLinear_to_load;

    /**
     * Built with the activity on the main thread, so its messages are handled there.
     */
    private IntegralHandler mHandler = new IntegralHandler(this);

    @BindView(R.id.swipeRefresh) SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.listView) ListView mListView;
    @BindView(R.id.linear_loading) LinearLayout mLinear_loading;
    @BindView(R.id.linear_loading_fail) LinearLayout mLinear_loading_fail;
    @BindView(R.id.linear_empty) LinearLayout mLinear_empty;
    @BindView(R.id.text_integral_total) TextView mText_integral_total;
    @BindView(R.id.text_integral_explain) TextView mText_integral_explain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 透明状态栏兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Applies only on API 19 (KitKat) and later, where these translucent window flags
            // exist.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        ButterKnife.bind(this);

        init();
    }

    private void init() {

        // 积分总量
        String integral_total = getIntent().getStringExtra("integral_total");
        if (!TextUtils.isEmpty(integral_total)) {
            mText_integral_total.setText("酷学积分  " + integral_total);
        }

        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.layout_load_more, null);
        mLinear_footer_loading = mFooterView.findViewById(R.id.linear_loading);
        mLinear_to_load = mFooterView.findViewById(R.id.linear_to_load);

        TextView text_empty = mLinear_empty.findViewById(R.id.text_empty);
        text_empty.setText("没有积分记录");

        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinear_footer_loading.setVisibility(View.VISIBLE);
                mLinear_to_load.setVisibility(View.GONE);
                // Advance, then request: page 2 becomes 3, a failure steps it back to 2, and the
                // next tap asks for page 3 again.
                mCurrentPage++;
                // isPull is false here, so launchProgress also brings up the full-screen loading
                // panel during a load-more.
                getIntegralData(true, false);
            }
        });

        // Present from the start; removed once a page shows there is nothing more.
        mListView.addFooterView(mFooterView);

        mText_integral_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, IntegralExplainActivity.class));
            }
        });

        // Runs after the footer and listeners exist; results reach the views only through handler
        // messages.
        getIntegralData(false, false);
    }


    /**
     * Requests page mCurrentPage of points records. isLoadMore false restarts at page 1 and routes
     * the result to the first-page case, and true appends. isPull true would keep the full-screen
     * loader hidden, though both calls here pass false.
     */
    private void getIntegralData(final boolean isLoadMore, final boolean isPull) {

        if (!isLoadMore) {
            mCurrentPage = 1;
        }

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sid", PreferencesUtil.getSid());
        paramMap.put("page_num", String.valueOf(mCurrentPage));

        NetworkManager.getInstance(getApplicationContext()).asyncPostRequest(APIProtocol.LIST_USER_INTEGRAL_DETAIL, paramMap, null, new JSONInterpret() {

            @Override
            public void interpret(String json) {

                Logger.d("getIntegralData interpret json---" + json);

                Response response = JsonUtil.getResponseBean(json);
                if (response.getCode() == 0) {

                    ArrayList<Integral> arrayList = Integral.getIntegralList(json);
                    // A null list is handled as a failure, while an empty list still counts as a
                    // success.
                    if (arrayList != null) {
                        if (!isLoadMore) {
                            // An empty first page shows the empty panel; an empty later page ends
                            // the list in the load-more case.
                            if (arrayList.size() != 0) {
                                mHandler.obtainMessage(IntegralHandler.MSG_ID_GET_INTEGRAL_SUCCESS, arrayList).sendToTarget();
                            } else {
                                mHandler.sendEmptyMessage(IntegralHandler.MSG_ID_GET_DATA_SUCCESSFUL_BUT_NO_DATA);
                            }
                        } else {
                            mHandler.obtainMessage(IntegralHandler.MSG_ID_GET_INTEGRAL_MORE_SUCCESS, arrayList).sendToTarget();
                        }
                    } else {
                        // A failed load-more steps the page back, so the next tap asks the same page.
                        if (isLoadMore) {
                            mCurrentPage--;
                        }
                        mHandler.obtainMessage(IntegralHandler.MSG_ID_GET_DATA_FAIL, getString(R.string.get_data_fail)).sendToTarget();
                    }
                } else {
                    // Refused by the server: its message is shown, and a load-more page is stepped
                    // back as above.
                    if (isLoadMore) {
                        mCurrentPage--;
                    }
                    mHandler.obtainMessage(IntegralHandler.MSG_ID_GET_DATA_FAIL, response.getMessage()).sendToTarget();
                }

            }

            @Override
            public void networkException(NetworkException networkException) {
                if (isLoadMore) {
                    mCurrentPage--;
                }
                mHandler.obtainMessage(IntegralHandler.MSG_ID_GET_DATA_FAIL,
                        getResources().getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                if (isLoadMore) {
                    mCurrentPage--;
                }
                mHandler.obtainMessage(IntegralHandler.MSG_ID_GET_DATA_FAIL,
                        getString(R.string.code_no_network)).sendToTarget();
            }

            @Override
            public void launchProgress() {
                // Both calls pass isPull false, so every request here shows the full-screen
                // loader.
                if (!isPull) {
                    mHandler.sendEmptyMessage(IntegralHandler.MSG_ID_GET_DATA_LOADING);// 正在加载
                }
            }

            @Override
            public void cancelProgress() {
            }

            @Override
            public void sidInvalid() {
                // The invalid session is shown as a failure with its own message, and the user
                // stays on this screen.
                mHandler.obtainMessage(IntegralHandler.MSG_ID_GET_DATA_FAIL,
                        getString(R.string.code_sid_invalid)).sendToTarget();
            }
        });
    }


    /**
     * Applies each result posted by getIntegralData to the activity's views on the main thread.
     */
    private static class IntegralHandler extends Handler {

        private static final int MSG_ID_REQUEST_FAIL = 1000;
        private static final int MSG_ID_GET_DATA_LOADING = 1002;
        private static final int MSG_ID_GET_DATA_SUCCESSFUL_BUT_NO_DATA = 1003;
        private static final int MSG_ID_GET_DATA_FAIL = 1004;
        /**
         * 获取数据成功
         */
        private static final int MSG_ID_GET_INTEGRAL_SUCCESS = 1005;
        /**
         * 获取更多数据成功
         */
        private static final int MSG_ID_GET_INTEGRAL_MORE_SUCCESS = 1006;

        private WeakReference<MyIntegralActivity> ref;
        private MyIntegralActivity aty;

        IntegralHandler(MyIntegralActivity aty) {
            ref = new WeakReference<>(aty);
            this.aty = ref.get();
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ID_REQUEST_FAIL:

                    ToastUtil.showToast(aty, (String) msg.obj);
                    break;
                case MSG_ID_GET_INTEGRAL_SUCCESS:// 获取数据成功

                    ArrayList<Integral> arrayList = (ArrayList<Integral>) msg.obj;
                    if (aty.mSwipeRefresh != null && aty.mSwipeRefresh.isRefreshing()) {
                        aty.mSwipeRefresh.setRefreshing(false);
                    }
                    aty.showView(aty.mLinear_loading, aty.mLinear_loading_fail, aty.mLinear_empty, false, false, false);

                    // Built from the first non-empty page 1 list it receives, then set on the list
                    // once.
                    if (aty.mAdapter == null) {
                        aty.mAdapter = new IntegralAdapter(aty.mActivity, arrayList, R.layout.item_integral_detail);
                        aty.mListView.setAdapter(aty.mAdapter);
                    } else {
                        aty.mAdapter.notifyDataSetChanged();
                    }

                    // Fewer than 20 records on page 1 means there are no more pages, so the footer
                    // goes; exactly 20 keeps it and the next tap finds out.
                    if (arrayList.size() < PAGE_SIZE) {
                        aty.mListView.removeFooterView(aty.mFooterView);
                    }

                    break;

                case MSG_ID_GET_INTEGRAL_MORE_SUCCESS:// 获取更多数据成功

                    ArrayList<Integral> moreList = (ArrayList<Integral>) msg.obj;

                    aty.showView(aty.mLinear_loading, aty.mLinear_loading_fail, aty.mLinear_empty, false, false, false);

                    // An empty later page ends the list with a toast and drops the footer.
                    if (moreList.size() == 0) {
                        // 没有更多内容
                        ToastUtil.showToast(aty, aty.getString(R.string.there_is_no_more_content));
                        aty.mListView.removeFooterView(aty.mFooterView);
                    } else {
                        // Records are appended only once a first page has built the adapter; the
                        // footer then returns to its tap prompt.
                        if (aty.mAdapter != null) {

                            aty.mAdapter.loadMore(moreList);
                            aty.mAdapter.notifyDataSetChanged();

                            aty.mLinear_footer_loading.setVisibility(View.GONE);
                            aty.mLinear_to_load.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
                case MSG_ID_GET_DATA_LOADING:// 正在加载数据

                    aty.showView(aty.mLinear_loading, aty.mLinear_loading_fail, aty.mLinear_empty, true, false, false);
                    break;
                case MSG_ID_GET_DATA_SUCCESSFUL_BUT_NO_DATA: // 数据为空

                    aty.showView(aty.mLinear_loading, aty.mLinear_loading_fail, aty.mLinear_empty, false, false, true);
                    break;
                case MSG_ID_GET_DATA_FAIL:// 获取数据失败

                    // Used for first-page and load-more failures alike, so a failed load-more also
                    // shows the failure panel along with the toast.
                    ToastUtil.showToast(aty, (String) msg.obj);
                    aty.showView(aty.mLinear_loading, aty.mLinear_loading_fail, aty.mLinear_empty, false, true, false);
                    break;
                default:
                    break;
            }
        }
    }
}
