/*
 * Lists the user's unused coupons, with pull-to-refresh and a retry button. getCouponIntro posts
 * the request with the stored sid. Its callbacks never touch views; they send messages to
 * AllCouponHandler. The handler switches among the loading, failure and empty views, stops the
 * refresh spinner, and creates or refreshes the CouponAdapter over the shared mData list. An
 * invalid sid clears stored data and sends the user to login.
 */
package net.dramevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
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
import net.dramevel.adapter.CouponAdapter;
import net.dramevel.bean.Coupon;
import net.dramevel.bean.Response;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

/**
 * 全部优惠券页面
 */
public class AllCouponActivity extends BaseActivity {
    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.linear_loading)
    LinearLayout mLinear_loading;
    @BindView(R.id.linear_loading_fail)
    LinearLayout mLinear_loading_fail;
    @BindView(R.id.linear_empty)
    LinearLayout mLinear_empty;
    @BindView(R.id.text_refresh)
    TextView mTextRefresh;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout mSwipRefresh;
    private CouponAdapter mAdapter;
    private AllCouponHandler mHandler = new AllCouponHandler(this);
    private ArrayList<Coupon> mData = new ArrayList<>();
    /**
     * Sent as page_size on every request.
     */
    private final int PAGE_SIZE = 20;	//网络请求页数大小
    private int mCurrentPageNum = 1;	//当前页码

    /**
     * These are the handler's what values; 1 means the server returned no coupons.
     */
    private static final int MSG_TO_GET_COUPON_INTRO = 0;		//获取优惠卡数据
    private static final int MSG_ID_GET_NO_DATA = 1;
    private static final int MSG_TO_GET_COUPON_INTRO_MORE = 2;	//获取更多优惠卡


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        ButterKnife.bind(this);
        init();
        // The first load shows the loading view because isPullControl is false.
        getCouponIntro(false,false);
    }

    private void init(){
        mSwipRefresh.setColorSchemeColors(getResources().getColor(R.color.text_selector_color));
        mSwipRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes isPullControl true, so the loading view is not shown over
                // the spinner.
                getCouponIntro(false,true);
            }
        });
        mTextRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Retry behaves like the first load and shows the loading view again.
                getCouponIntro(false,false);
            }
        });
    }

    /**
     * isLoadMore 区分是否加载更多 false 下拉刷新 重置页码
     * isPullControl false 表示 正在加载提示(第一次进入页面加载数据)
     */
    private void getCouponIntro(boolean isLoadMore , boolean isPullControl){
        // Any request that is not a load-more resets the page counter to 1.
        if(!isLoadMore){
            mCurrentPageNum = 1;
        }
        Map<String,String> paramMap = new HashMap<>();
        paramMap.put("sid", PreferencesUtil.getSid());
        paramMap.put("page_num",String.valueOf(0));
        paramMap.put("page_size",String.valueOf(PAGE_SIZE));
        paramMap.put("status", "unuse");	//可使用的优惠卡
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.USER_COUPONCARD, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                Logger.d("getCouponIntro interpret json: " + s);
                Response beanResponse = JsonUtil.getResponseBean(s);
                if (beanResponse.getCode() == 0) {//成功
                    // isLoadMore and isPullControl are read inside the anonymous callback, so Java
                    // requires them to be effectively final.
                    if(!isLoadMore) {//第一次加载 或者下拉刷新
                        ArrayList<Coupon> arrayCoupon = Coupon.fromJsonToArray(s);
                        // An empty result leaves mData untouched; only the empty view is shown.
                        if (arrayCoupon.size() == 0) {//没有优惠券 显示空页面
                            mHandler.sendEmptyMessage(MSG_ID_GET_NO_DATA);
                        } else {
                            // mData is refilled in place, which keeps the same list object that
                            // was passed to the adapter when it was created; the handler then
                            // refreshes the view.
                            mData.clear();
                            mData.addAll(arrayCoupon);
                            mHandler.sendEmptyMessage(MSG_TO_GET_COUPON_INTRO);
                        }

                    }
                    else{//加载更多
                        mHandler.obtainMessage(MSG_TO_GET_COUPON_INTRO_MORE, Coupon.fromJsonToArray(s)).sendToTarget();
                    }
                } else {
                    // A non-zero code shows the server message as a toast, and the handler shows
                    // the failure view.
                    mHandler.obtainMessage(MSG_ID_SHOW_TOAST, beanResponse.getMessage()).sendToTarget();
                }
            }

            @Override
            public void networkException(NetworkException e) {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_no_network)).sendToTarget();
            }

            @Override
            public void launchProgress() {
                // MSG_ID_LOADING shows the loading view, only for loads that are not
                // pull-to-refresh.
                if(!isPullControl)
                    mHandler.sendEmptyMessage(MSG_ID_LOADING);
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

    private static class AllCouponHandler extends Handler{
        private WeakReference<AllCouponActivity> ref;
        private AllCouponActivity act;

        AllCouponHandler(AllCouponActivity activity){
            ref = new WeakReference<AllCouponActivity>(activity);
            act = ref.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_TO_GET_COUPON_INTRO:
                    // The three flags follow the order of the three views passed: loading,
                    // failure, empty. Here all are false, so only the list is visible.
                    act.showView(act.mLinear_loading,act.mLinear_loading_fail,act.mLinear_empty,false,false,false);
                    // The success, empty and failure cases each stop a running spinner, so a
                    // pull-to-refresh ends whichever way it turns out.
                    if(act.mSwipRefresh != null && act.mSwipRefresh.isRefreshing())
                        act.mSwipRefresh.setRefreshing(false);
                    // The adapter is created on the first successful load and is only notified
                    // after that, so it keeps working over mData.
                    if(act.mAdapter == null) {
                        act.mAdapter = new CouponAdapter(act, act.mData, R.layout.item_coupon);
                        act.mListView.setAdapter(act.mAdapter);
                    }else
                        act.mAdapter.notifyDataSetChanged();
                    break;
                case MSG_ID_GET_NO_DATA:
                    act.showView(act.mLinear_loading,act.mLinear_loading_fail,act.mLinear_empty,false,false,true);
                    if(act.mSwipRefresh != null && act.mSwipRefresh.isRefreshing())
                        act.mSwipRefresh.setRefreshing(false);
                    break;
                case MSG_ID_SHOW_TOAST:	//加载失败
                    if(act.mSwipRefresh != null && act.mSwipRefresh.isRefreshing())
                        act.mSwipRefresh.setRefreshing(false);
                    ToastUtil.showToast(act, (String) msg.obj);
                    // The failure view is shown after the toast, with the loading and empty views
                    // hidden.
                    act.showView(act.mLinear_loading,act.mLinear_loading_fail,act.mLinear_empty,false,true,false);
                    break;
                case MSG_ID_SID_INVALID:	//sid失效
                    ToastUtil.showToast(act, act.getResources().getString(R.string.code_9708));
                    // Stored data is cleared before LoginActivity starts with retry_login true.
                    // This screen then finishes, so Back does not return to it.
                    PreferencesUtil.clearData();
                    Intent intent = new Intent(act, LoginActivity.class);
                    intent.putExtra("retry_login", true);
                    act.startActivity(intent);
                    act.finish();
                    break;
                case MSG_ID_LOADING:	//显示正在加载
                    // While a non-refresh request is in flight, only the loading view is shown.
                    act.showView(act.mLinear_loading,act.mLinear_loading_fail,act.mLinear_empty,true,false,false);
                    break;
            }
        }
    }
}
