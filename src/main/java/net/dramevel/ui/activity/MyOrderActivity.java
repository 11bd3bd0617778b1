/*
 * Shows the user's orders in a two-tab pager (all orders, then unpaid orders) and lets an order be
 * cancelled through a local broadcast. onCreate registers the broadcast receiver, sets the tab
 * titles and calls getOrderInfo. Network callbacks never touch views directly; they post messages
 * to OrderHandler, which switches the loading panels and either builds the pager or refreshes the
 * existing fragments. A cancel broadcast sets mIsCancelOrder and calls cancelOrder, and its reply
 * triggers another getOrderInfo, so the later successful load takes the update path instead of
 * rebuilding the pager. onDestroy removes the receiver that onCreate registered.
 */
package net.dramevel.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import net.dramevel.R;
import net.dramevel.bean.AllOrderIntro;
import net.dramevel.bean.Response;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.ui.fragment.AllOrderFragment;
import net.dramevel.ui.fragment.BaseFragment;
import net.dramevel.ui.fragment.NotPayFragment;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.StatusBarUtil;
import net.dramevel.utils.ToastUtil;
import net.dramevel.widget.ViewPagerIndicator;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 功能描述：我的订单内容页
 * </pre>
 */
public class MyOrderActivity extends BaseActivity {
    @BindView(R.id.viewPager) ViewPager mViewPager;
    @BindView(R.id.indicator) ViewPagerIndicator mIndicator;
    @BindView(R.id.linear_loading) LinearLayout mLinear_loading;
    @BindView(R.id.linear_loading_fail) LinearLayout mLinear_loading_fail;
    @BindView(R.id.linear_empty) LinearLayout mLinear_empty;
    private ViewPagerAdapter mAdapter;
    /**
     * Filled only by initViewPager and read by ViewPagerAdapter by position, so index 0 is the
     * all-orders fragment and index 1 the unpaid one.
     */
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    private AllOrderFragment allOrderFragment;
    private NotPayFragment notPayFragment;
    private CancelReceiver cancelReceiver;
    /**
     * Once CancelReceiver sets it, it stays true, so every later successful load calls updateData
     * on the existing fragments instead of initViewPager.
     */
    private boolean mIsCancelOrder = false;//取消订单
    /**
     * Read from the "not_pay_order" intent extra; when true, initViewPager opens page 1, the
     * unpaid tab, instead of page 0.
     */
    private boolean mIsNotPayOrder = false;//直接显示待付款页

    /**
     * Created during field initialisation, which runs on the main thread as the activity is
     * constructed, so messages posted from the network callbacks are handled on that thread.
     */
    private OrderHandler mHandler = new OrderHandler(this);
    private static final int MSG_ID_CANCEL_ORDER = 0;

    /**
     * Turns the message codes posted by the request callbacks into UI changes on the activity; act
     * is read from the weak reference once, in the constructor, and then used directly in every
     * case.
     */
    private static class OrderHandler extends Handler{
        private WeakReference<MyOrderActivity> ref;
        private MyOrderActivity act;

        OrderHandler(MyOrderActivity activity){
            ref = new WeakReference<>(activity);
            act = ref.get();
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Cancel reply: shows the server's message and reloads the order list, whose
                // result arrives later as MSG_ID_LOADING_SUCCESSFUL.
                case MSG_ID_CANCEL_ORDER:
                    String message = (String) msg.obj;
                    ToastUtil.showToast(act,message);
                    act.getOrderInfo();
                    break;
                case MSG_ID_SHOW_TOAST:
                    ToastUtil.showToast(act, (String) msg.obj);
                    break;
                // Session rejected: shows code_9708, clears the stored preferences and opens
                // LoginActivity with retry_login set to true.
                case MSG_ID_SID_INVALID:
                    ToastUtil.showToast(act, act.getResources().getString(R.string.code_9708));
                    PreferencesUtil.clearData();
                    Intent intent = new Intent(act.mActivity, LoginActivity.class);
                    intent.putExtra("retry_login", true);
                    act.startActivity(intent);
                    break;
                case MSG_ID_LOADING:
                    act.showView(act.mLinear_loading,act.mLinear_loading_fail,act.mLinear_loading_fail,true,false,false);
                    break;
                // Shows the error text and passes the three panels with flags in which only the
                // failure panel's flag is true.
                case MSG_ID_LOADING_FAIL:
                    ToastUtil.showToast(act, (String) msg.obj);
                    act.showView(act.mLinear_loading,act.mLinear_loading_fail,act.mLinear_empty,false,true,false);
                    break;
                // All three panel flags are false here, and the payload is the AllOrderIntro list
                // parsed in getOrderInfo.
                case MSG_ID_LOADING_SUCCESSFUL:
                    act.showView(act.mLinear_loading,act.mLinear_loading_fail,act.mLinear_loading_fail,false,false,false);
                    ArrayList<AllOrderIntro> arrayList = (ArrayList<AllOrderIntro>) msg.obj;
                    if (act.mIsCancelOrder ){
                        //取消订单时候，只更新数据，而不是重新生成数据
                        act.notPayFragment.updateData(arrayList);
                        act.allOrderFragment.updateData(arrayList);
                    }else {
                        //第一次初始化数据
                        act.initViewPager(arrayList);
                    }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this);
        mIsNotPayOrder = getIntent().getBooleanExtra("not_pay_order",false);

        cancelReceiver = new CancelReceiver();
        // Only local broadcasts with the action cancel_order_action reach CancelReceiver.
        IntentFilter filter = new IntentFilter("cancel_order_action");
        LocalBroadcastManager.getInstance(this).registerReceiver(cancelReceiver,filter);

        initIndicator();

        getOrderInfo();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Forwards the page index and fractional offset so the indicator follows the
                // swipe; for example, halfway from page 0 to page 1 passes 0 and 0.5.
                mIndicator.scroll(position,positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始化viewpager
     * @param arrayList
     */
    private void initViewPager(ArrayList<AllOrderIntro> arrayList) {
        // Clearing first keeps the list at exactly two entries if this runs again, because the
        // adapter reads positions straight from mFragments.
        mFragments.clear();
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        allOrderFragment = AllOrderFragment.getInstance();
        notPayFragment = NotPayFragment.getInstance();

        // Both fragments share one Bundle under the key allOrderIntro as their arguments, so each
        // starts from the same list.
        Bundle bundle = new Bundle();
        bundle.putSerializable("allOrderIntro",arrayList);
        allOrderFragment.setArguments(bundle);
        notPayFragment.setArguments(bundle);

        mFragments.add(allOrderFragment);
        mFragments.add(notPayFragment);

        // The adapter is attached only after mFragments holds both fragments, because getCount and
        // getItem read that list.
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);

        // Page 1 is NotPayFragment, matching the second title set in initIndicator.
        if (mIsNotPayOrder){
            mViewPager.setCurrentItem(1);
        }
    }

    private void initIndicator() {
        mIndicator.setTitles(new String[]{"全  部", "待付款"});
    }


    /**
     * Posts the session id with page_num 0 and page_size 200 to the order query URL, so one
     * request asks for the first page at size 200. A reply with code 0 is parsed into
     * AllOrderIntro objects and posted as MSG_ID_LOADING_SUCCESSFUL. Any other code, a network
     * error or no network posts MSG_ID_LOADING_FAIL with a message string.
     */
    private void getOrderInfo() {
        HashMap<String,String> param = new HashMap<>();
        param.put("sid", PreferencesUtil.getSid());
        param.put("page_num", String.valueOf(0));
        param.put("page_size", String.valueOf(200));
        param.put("sourse", "android");

        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.URL_QUERY_ORDER, param, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("getOrderInfo interpret json---" + json);
                Response response = JsonUtil.getResponseBean(json);
                if (response.getCode() == 0){
                    ArrayList<AllOrderIntro> allOrderIntros = AllOrderIntro.fromJsonByObjToArrayList(json);
                    mHandler.obtainMessage(MSG_ID_LOADING_SUCCESSFUL,allOrderIntros).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_ID_LOADING_FAIL, response.getMessage()).sendToTarget();
                }
            }

            @Override
            public void networkException(NetworkException e) {
                mHandler.obtainMessage(MSG_ID_LOADING_FAIL, getResources().getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_LOADING_FAIL, getResources().getString(R.string.code_no_network)).sendToTarget();
            }

            // Fires when the request starts; MSG_ID_LOADING makes the handler switch to the
            // loading panel before any result arrives.
            @Override
            public void launchProgress() {
                mHandler.sendEmptyMessage(MSG_ID_LOADING);
            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void sidInvalid() {
                // The string sent here is not read, since the handler shows code_9708 for this
                // message.
                mHandler.obtainMessage(MSG_ID_SID_INVALID, getResources().getString(R.string.code_sid_invalid)).sendToTarget();
            }
        });
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String orderId){
        // Posts the order id and session id to the cancel URL, and the reply's message field is
        // sent as MSG_ID_CANCEL_ORDER, which shows it and reloads the list. Invalid JSON is only
        // logged, so no reload follows. Network errors only show a text.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("orderId", orderId);
        paramMap.put("sid", PreferencesUtil.getSid());

        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.CANCEL_ORDER, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                Logger.d("cancelOrder interpret json---" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getString throws JSONException when the message key is absent, and the catch
                    // below only prints it.
                    String message = jsonObject.getString("message");
                    mHandler.obtainMessage(MSG_ID_CANCEL_ORDER, message).sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkException(NetworkException e) {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getResources().getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getResources().getString(R.string.code_no_network)).sendToTarget();
            }

            @Override
            public void launchProgress() {

            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void sidInvalid() {

            }
        });
    }

    /**
     * Serves the fragments held in mFragments, so the list must be filled before this adapter is
     * attached to the pager.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver stops getting
        // cancel_order_action broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cancelReceiver);
    }

    /**
     * 广播接收器
     */
    private class CancelReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing cancel_order extra gives the default 0, which is ignored; a value such as
            // 12345 is passed to cancelOrder as the string "12345".
            long orderId = intent.getLongExtra("cancel_order",0);
            Logger.d("CancelReceiver orderId---"+orderId);
            if (orderId != 0l){
                // Set before the request so that the reload following the cancel updates the
                // fragments instead of rebuilding the pager.
                mIsCancelOrder = true;
                cancelOrder(String.valueOf(orderId));
            }
        }
    }
}
