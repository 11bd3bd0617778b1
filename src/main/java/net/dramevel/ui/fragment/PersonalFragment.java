/*
 * Shows a personal page with a header holding the user's nickname, avatar, points, coupon count,
 * sign-in streak and membership badge, plus a set of entries that open other screens. Login state
 * is judged by whether a sid is stored in preferences. When one is present, two POST requests
 * fetch user data and membership data. Their callbacks do not touch views. Instead they post
 * messages to PersonalHandler, which writes the results into the bound views only while the
 * fragment is still added. A broadcast receiver registered in onCreate and unregistered in
 * onDestroy re-runs the same login check whenever a "personal_login_action" broadcast arrives, and
 * pull-to-refresh repeats the two requests.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.dramevel.R;
import net.dramevel.bean.Response;
import net.dramevel.bean.SignBean;
import net.dramevel.bean.User;
import net.dramevel.bean.VipInfo;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.ui.activity.AllCouponActivity;
import net.dramevel.ui.activity.AssistActivity;
import net.dramevel.ui.activity.CollectActivity;
import net.dramevel.ui.activity.InviteCodeActivity;
import net.dramevel.ui.activity.LoginActivity;
import net.dramevel.ui.activity.MessageActivity;
import net.dramevel.ui.activity.MyIntegralActivity;
import net.dramevel.ui.activity.MyOrderActivity;
import net.dramevel.ui.activity.OffCenterActivity;
import net.dramevel.ui.activity.ProfileActivity;
import net.dramevel.ui.activity.SettingActivity;
import net.dramevel.ui.activity.ShoppingCartActivity;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.dramevel.utils.imageloader.ImageLoaderProxy;
import net.dramevel.widget.goodview.GoodView;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFragment extends BaseFragment implements View.OnClickListener{


    /**跳转到登陆界面recode**/
    private static final int INTENT_TO_LOGIN = 0;

    /**根据sid获取用户信息**/
    private static final int MSG_ID_GET_USER_INFO = 1;

    /**获取用户会员信息**/
    private static final int MSG_ID_GET_USER_VIP_TYPE = 2;

    /**签到成功**/
    private static final int MSG_ID_SIGN_SUCCESSFUL = 3;

    /**
     * ButterKnife assigns this field and the other annotated view fields below in onCreateView, so
     * they are null before the view is created and must not be read from onCreate.
     */
    @BindView(R.id.text_login)
    TextView mText_login;
    @BindView(R.id.text_vip_date)
    TextView mText_vip_date;
    @BindView(R.id.text_integration)
    TextView mText_integration;
    @BindView(R.id.text_coupon_count)
    TextView mText_coupon_count;
    @BindView(R.id.text_sign)
    TextView mText_sign;
    @BindView(R.id.text_nickname)
    TextView mText_nickname;
    @BindView(R.id.relative_already_login)
    RelativeLayout mRelative_already_login;
    @BindView(R.id.relative_not_login)
    RelativeLayout mRelative_not_login;
    @BindView(R.id.relative_my_invite_code)
    RelativeLayout mRelative_invite_code;
    @BindView(R.id.linear_sign)
    LinearLayout mLinear_sign;
    @BindView(R.id.linear_coupon)
    LinearLayout mLinear_coupon;
    @BindView(R.id.linear_integral)
    LinearLayout mLinear_integral;
    @BindView(R.id.relative_assist)
    RelativeLayout mRelative_assist;
    @BindView(R.id.relative_help_center)
    RelativeLayout mRelative_help_center;
    @BindView(R.id.relative_my_audition)
    RelativeLayout mRelative_my_audition;
    @BindView(R.id.relative_my_course)
    RelativeLayout mRelative_my_course;
    @BindView(R.id.relative_my_message)
    RelativeLayout mRelative_my_message;
    @BindView(R.id.relative_my_offline)
    RelativeLayout mRelative_my_offline;
    @BindView(R.id.relative_my_order)
    RelativeLayout mRelative_my_order;
    @BindView(R.id.relative_personal_setting)
    RelativeLayout mRelative_personal_setting;
    @BindView(R.id.image_user_header)
    RoundedImageView mImageHeader;
    @BindView(R.id.image_sign)
    ImageView mImage_sign;
    @BindView(R.id.image_vip_info)
    ImageView mImage_vip_info;
    @BindView(R.id.text_my_collect)
    TextView mText_my_collect;
    @BindView(R.id.text_not_pay_order)
    TextView mText_not_pay_order;
    @BindView(R.id.text_shopping_cart)
    TextView mText_shopping_cart;
    @BindView(R.id.text_my_delivery)
    TextView mText_my_delivery;
    /**
     * The refresh spinner is turned off from several places: the refresh listener when no sid
     * exists, and the handler on a user-info, VIP-info or toast message.
     */
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * The handler is a static nested class holding only a weak reference, so queued messages do
     * not keep the fragment strongly reachable. Built without a Looper argument, it binds to the
     * looper of the thread that constructs the fragment.
     */
    private PersonalHandler mHandler = new PersonalHandler(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent returns the layout's root without attaching it, so the
        // framework adds it to the container later.
        View view = inflater.inflate(R.layout.fragment_personal,null);
        // Binding has to happen here, before onViewCreated, because onViewCreated immediately
        // configures mSwipeRefresh and the click listeners.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.text_selector_color));
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull with no stored sid sends nothing. The spinner is stopped directly in the
                // else branch because no handler message will ever arrive to stop it.
                if(!TextUtils.isEmpty(PreferencesUtil.getSid())){
                    getUserInfo();
                    getUserVipInfo();
                }else{
                    mSwipeRefresh.setRefreshing(false);
                }

            }
        });
        // This sets the initial logged-in or logged-out panel and, if logged in, starts both
        // requests. It runs on every view creation, so returning to the page after its view was
        // destroyed reloads the data.
        updateUserInfo();
        setAllListener();
    }

    /**
     * This is shared by onViewCreated and LoginReceiver, so a login broadcast switches the header
     * panels and refetches in one step. With an empty sid, only visibility changes and no request
     * is sent.
     */
    private void updateUserInfo(){
        /*如果用户已经登录则获取用户数据*/
        if(!TextUtils.isEmpty(PreferencesUtil.getSid())){
            mRelative_already_login.setVisibility(View.VISIBLE);
            mRelative_not_login.setVisibility(View.GONE);
            getUserInfo();
            getUserVipInfo();
        }else{
            mRelative_already_login.setVisibility(View.GONE);
            mRelative_not_login.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered against the activity here and released in onDestroy, so it
        // stays active for the whole fragment lifetime, not just while the view exists.
        mReceiver =new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter("personal_login_action");
        getActivity().registerReceiver(mReceiver,intentFilter);
    }

    /**
     * This returns a fresh fragment on each call and does not cache it.
     */
    public static PersonalFragment getInstant(){
        return new PersonalFragment();
    }

    /**
     * Each bound entry routes its clicks to onClick, which tells them apart by view id.
     */
    private void setAllListener(){
        mText_login.setOnClickListener(this);
        mRelative_invite_code.setOnClickListener(this);
        mLinear_coupon.setOnClickListener(this);
        mRelative_assist.setOnClickListener(this);
        mRelative_help_center.setOnClickListener(this);
        mRelative_invite_code.setOnClickListener(this);
        mRelative_my_audition.setOnClickListener(this);
        mRelative_my_course.setOnClickListener(this);
        mRelative_my_message.setOnClickListener(this);
        mRelative_my_offline.setOnClickListener(this);
        mRelative_my_order.setOnClickListener(this);
        mRelative_personal_setting.setOnClickListener(this);
        mText_my_collect.setOnClickListener(this);
        mText_not_pay_order.setOnClickListener(this);
        mText_shopping_cart.setOnClickListener(this);
        mText_my_delivery.setOnClickListener(this);
        mLinear_sign.setOnClickListener(this);
        mLinear_integral.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics agent is told about the click before any navigation happens, including
        // clicks that return early to the login screen.
        VdsAgent.onClick(this, v);
        // Entries are gated in two different ways. Points, coupons, delivery, offline, message,
        // invite code, assist, help and settings require a non-empty sid. Orders, collect, unpaid,
        // cart and audition require a non-empty user id. Sign-in and my-course are not gated at
        // all. When a gate fails, the login screen opens and the switch returns without starting
        // the target.
        switch (v.getId()){
            //登录
            case R.id.text_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            //签到页面
            case R.id.linear_sign:
               sign();
                break;
            //积分页面
            case R.id.linear_integral:
                if(TextUtils.isEmpty(PreferencesUtil.getSid())){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // The points screen receives whatever the points label currently shows, so before
                // user info loads it gets the layout's initial text.
                Intent intent = new Intent(getActivity(), MyIntegralActivity.class);
                intent.putExtra("integral_total",mText_integration.getText().toString());
                startActivity(intent);
                break;
            //优惠券
            case R.id.linear_coupon:
                if(TextUtils.isEmpty(PreferencesUtil.getSid())){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), AllCouponActivity.class));
                break;
            //我的订单
            case R.id.relative_my_order:
                if(TextUtils.isEmpty(PreferencesUtil.getUserId())){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            //我的收藏
            case R.id.text_my_collect:
                if(TextUtils.isEmpty(PreferencesUtil.getUserId())){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                Intent intent_collect = new Intent(getActivity(), CollectActivity.class);
                // The collect flag lets CollectActivity tell this entry apart from the audition
                // entry, which opens the same activity without the flag.
                intent_collect.putExtra("intent_to_collect",true);
                startActivity(intent_collect);
                break;
            //待付款
            case R.id.text_not_pay_order:

                if(TextUtils.isEmpty(PreferencesUtil.getUserId())){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                Intent intent_order = new Intent(getActivity(), MyOrderActivity.class);
                // The unpaid entry reuses the order screen and only adds this flag.
                intent_order.putExtra("not_pay_order",true);
                startActivity(intent_order);
                break;
            //购物车
            case R.id.text_shopping_cart:
                if(TextUtils.isEmpty(PreferencesUtil.getUserId())){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                break;
            //配送地址
            case R.id.text_my_delivery:
                if(TextUtils.isEmpty(PreferencesUtil.getSid())){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), ProfileActivity.class));
                break;

            //学习空间
            case R.id.relative_my_course:
                //send broadcast to main activity ,then jump to Aike course.
                Intent intent_main = new Intent();
                // No activity is started here. The broadcast carries tab value 1 under the
                // "jump_tab_action_aike" action, and whichever receiver registered for that action
                // decides what to show.
                intent_main.putExtra("jump_to_main",1);
                intent_main.setAction("jump_tab_action_aike");
                getActivity().sendBroadcast(intent_main);
                break;

            //试听课
            case R.id.relative_my_audition:
                if(TextUtils.isEmpty(PreferencesUtil.getUserId())){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // This opens CollectActivity without the "intent_to_collect" extra, which is what
                // separates it from the my-collect entry.
                startActivity(new Intent(getActivity(), CollectActivity.class));
                break;
            //离线中心
            case R.id.relative_my_offline:
                if(TextUtils.isEmpty(PreferencesUtil.getSid())){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), OffCenterActivity.class));
                break;
            //消息中心
            case R.id.relative_my_message:
                if(TextUtils.isEmpty(PreferencesUtil.getSid())){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            //我的邀请码
            case R.id.relative_my_invite_code:
                if(TextUtils.isEmpty(PreferencesUtil.getSid())){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), InviteCodeActivity.class));
                break;
            //小助手
            case R.id.relative_assist:
               if(TextUtils.isEmpty(PreferencesUtil.getSid())){
                   startActivity(new Intent(getActivity(), LoginActivity.class));
                   return;
               }
                startActivity(new Intent(getActivity(), AssistActivity.class));
                break;
            //帮助中心
            case R.id.relative_help_center:
                if(TextUtils.isEmpty(PreferencesUtil.getSid())){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // The help-center entry reuses AssistActivity and is distinguished only by the
                // "help_center" flag.
                Intent intent_help = new Intent(getActivity(), AssistActivity.class);
                intent_help.putExtra("help_center",true);
                startActivity(intent_help);
                break;
            //个人设置
            case R.id.relative_personal_setting:
                if(TextUtils.isEmpty(PreferencesUtil.getSid())){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    /**
     * Only the base behaviour runs here, so INTENT_TO_LOGIN results are not handled in this
     * fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**根据sid获取用户信息**/
    public void getUserInfo(){
        // Posts the sid and, on code 0, delivers a User to MSG_ID_GET_USER_INFO. Network failure,
        // no network and an expired sid are turned into toast (MSG_ID_SHOW_TOAST) or re-login
        // (MSG_ID_SID_INVALID) messages while the fragment is in its activity.
        Map<String,String> paramMap = new HashMap<>();
        // The stored sid is the only parameter. If it is empty, the request is still posted as
        // given, but both callers check the sid first.
        paramMap.put("sid",PreferencesUtil.getSid());
        NetworkManager.getInstance(getActivity()).asyncPostRequest(APIProtocol.URL_GET_USER_INFO, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("getUserInfo interpret json---"+json);
                Response beanResponse = JsonUtil.getResponseBean(json);
                // Only code 0 produces a message. Any other code posts nothing, so the labels keep
                // their previous values.
                if(beanResponse.getCode()==0){
                   // The whole JSON string is handed to User for parsing, not just a sub-object.
                   User user = User.fromJsonByObj(json);
                    mHandler.obtainMessage(MSG_ID_GET_USER_INFO,user).sendToTarget();
                }
            }

            @Override
            public void networkException(NetworkException networkException) {
                //提示信息
                if(isAdded()) mHandler.obtainMessage(MSG_ID_SHOW_TOAST,getResources().getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                if(isAdded()) mHandler.obtainMessage(MSG_ID_SHOW_TOAST,getResources().getString(R.string.code_no_network)).sendToTarget();
            }

            @Override
            public void launchProgress() {

            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void sidInvalid() {
                //sid失效，重新登录
                if(isAdded()) mHandler.obtainMessage(MSG_ID_SID_INVALID,getResources().getString(R.string.code_sid_invalid)).sendToTarget();
            }
        });
    }

    /**获取用户会员信息**/
    public void getUserVipInfo(){
        // The VIP request sends both sid and userId, unlike the user-info request, which sends
        // only sid.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("sid",PreferencesUtil.getSid());
        paramMap.put("userId",PreferencesUtil.getUserId());
        NetworkManager.getInstance(getActivity()).asyncPostRequest(APIProtocol.GET_USER_VIP_TYPE, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("getUserVipInfo interpret---"+json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // This endpoint reports success through a "state" field, not through the
                    // response bean's code. If "state" is missing or the JSON is malformed, the
                    // exception is caught and printed and no message is posted.
                    int state = jsonObject.getInt("state");
                    if(state==0){
                        // VipInfo parses the same full JSON string that was already checked for
                        // state 0.
                        VipInfo vipInfo = VipInfo.getVipInfo(json);
                        mHandler.obtainMessage(MSG_ID_GET_USER_VIP_TYPE,vipInfo).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkException(NetworkException networkException) {

            }

            @Override
            public void noNetwork() {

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

    /**签到**/
    private void sign(){
        HashMap<String, String> param = new HashMap<>();
        param.put("sid",PreferencesUtil.getSid());
        // The network manager gets the application context here, while the two fetch methods pass
        // the activity.
        NetworkManager.getInstance(getActivity().getApplicationContext()).asyncPostRequest(APIProtocol.USER_SIGN, param, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("sign interpret json---"+json);
                Response response = JsonUtil.getResponseBean(json);
                // A successful sign-in posts the parsed SignBean. Any other code posts the
                // server's message text as a toast instead, for example when the server refuses a
                // second sign-in.
                if(response.getCode()==0){
                    SignBean signBean = SignBean.getSignBean(json);
                    mHandler.obtainMessage(MSG_ID_SIGN_SUCCESSFUL,signBean).sendToTarget();

                }else{
                    mHandler.obtainMessage(MSG_ID_SHOW_TOAST,response.getMessage()).sendToTarget();
                }
            }

            @Override
            public void networkException(NetworkException networkException) {

            }

            @Override
            public void noNetwork() {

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

    /**监听登录广播接收器**/
    private LoginReceiver mReceiver;



    /**
     * This only reloads the header. It does not look at the intent's extras, so any broadcast with
     * the registered action triggers the same check of the sid.
     */
    private class LoginReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("get the receiver");
            /*重新加载用户信息*/
            updateUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is the counterpart of the registration in onCreate and uses the same activity-level
        // receiver object.
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Turns network results into view updates on the handler's thread. Message codes are 1 to 3
     * for data results, MSG_ID_SHOW_TOAST for a toast whose obj must be a String, and
     * MSG_ID_SID_INVALID for an expired sid.
     */
    private static class PersonalHandler extends Handler{

        /**
         * The handler is the only reference it keeps to the fragment, and that reference is weak.
         */
        private WeakReference<PersonalFragment> ref;
        PersonalHandler(PersonalFragment personalFragment){
            ref = new WeakReference<>(personalFragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An answer that arrives after the fragment left its activity changes nothing.
            PersonalFragment frg = ref.get();
            if(frg==null||!frg.isAdded()){
                return;
            }
            switch (msg.what){
                //获取用户信息
                case MSG_ID_GET_USER_INFO:
                    // User info and VIP info each stop the spinner, so during a pull it stops when
                    // whichever of the two answers arrives first.
                    if(frg.mSwipeRefresh!=null&&frg.mSwipeRefresh.isRefreshing()){
                        frg.mSwipeRefresh.setRefreshing(false);
                    }
                    User user = (User) msg.obj;
                    frg.mText_nickname.setText(user.getUserName());
                    // The numeric totals are converted with String.valueOf so setText receives
                    // text rather than an int that would be treated as a resource id.
                    frg.mText_integration.setText(String.valueOf(user.getTotalIntegration()));
                    frg.mText_coupon_count.setText(String.valueOf(user.getCoupons()));
                    // The avatar is loaded by the shared image loader directly into the rounded
                    // header view.
                    ImageLoaderProxy.getInstance().displayImage(user.getHeadImage1(),frg.mImageHeader, 2);
                    //用户签到情况
                    if(user.getTodayIfsign()==0){
                        frg.mImage_sign.setVisibility(View.GONE);
                        frg.mText_sign.setText("签到");
                    }else if(user.getTodayIfsign()==1){
                        frg.mImage_sign.setVisibility(View.VISIBLE);
                        frg.mText_sign.setText("连续签到"+user.getSignCount()+"天");
                    }
                    break;
                //获取会员信息
                case MSG_ID_GET_USER_VIP_TYPE:
                    if(frg.mSwipeRefresh!=null&&frg.mSwipeRefresh.isRefreshing()){
                        frg.mSwipeRefresh.setRefreshing(false);
                    }
                    VipInfo vipInfo = (VipInfo) msg.obj;
                    //普通会员
                    if(Integer.parseInt(vipInfo.getVipType())==0){
                        frg.mImage_vip_info.setVisibility(View.GONE);
                        frg.mText_vip_date.setVisibility(View.GONE);
                    }else{
                        frg.mText_vip_date.setVisibility(View.VISIBLE);
                        frg.mImage_vip_info.setVisibility(View.VISIBLE);
                        //会员
                        if(Integer.parseInt(vipInfo.getVipType())==1){
                            frg.mImage_vip_info.setImageResource(R.drawable.icon_personal_vip);
                            //超级会员
                        }else if(Integer.parseInt(vipInfo.getVipType())==2||
                                Integer.parseInt(vipInfo.getVipType())==3){
                            frg.mImage_vip_info.setImageResource(R.drawable.icon_personal_svip);
                        }
                        // The validity date is appended as given, with no formatting, after the
                        // fixed label text.
                        frg.mText_vip_date.setText("会员有效期："+vipInfo.getVipValidDate());
                    }
                    break;
                //签到成功后
                case MSG_ID_SIGN_SUCCESSFUL:
                    // The sign-in result updates the header locally instead of refetching user
                    // info, so the streak and points change right away.
                    SignBean signBean = (SignBean) msg.obj;
                    if(signBean!=null) {
                        frg.mText_sign.setText("连续签到"+signBean.getSignCount()+"天");
                        frg.mImage_sign.setVisibility(View.VISIBLE);
                        // GoodView floats the added points above the points label. For example,
                        // addIntegral 5 shows "+5" rising from that label before the label is set
                        // to the new total.
                        GoodView goodView = new GoodView(frg.getActivity().getApplicationContext());
                        goodView.setText("+" + signBean.getAddIntegral());
                        goodView.show(frg.mText_integration);
                        frg.mText_integration.setText(signBean.getNowIntegral());

                    }
                // A null SignBean falls through to here without changing any view.
                break;



                //提示信息
                case MSG_ID_SHOW_TOAST:
                    // A failed pull stops its spinner too.
                    if(frg.mSwipeRefresh!=null&&frg.mSwipeRefresh.isRefreshing()){
                        frg.mSwipeRefresh.setRefreshing(false);
                    }
                    // The obj is cast to String, so every sender of this code must pass text. Both
                    // the network-failure paths and the sign-in refusal pass strings.
                    ToastUtil.showToast(frg.getActivity(),(String)msg.obj);
                    break;
                //sid失效，重新登录
                case MSG_ID_SID_INVALID:
                    // An expired sid shows a fixed message resource instead of the string carried
                    // in obj. It then clears all stored preferences, which makes every later sid
                    // or userId check fail.
                    ToastUtil.showToast(frg.getActivity(),frg.getResources().getString(R.string.code_9708));
                    PreferencesUtil.clearData();
                    Intent intent = new Intent(frg.getActivity(), LoginActivity.class);
                    // The "retry_login" flag tells LoginActivity that this login was forced by an
                    // expired session rather than chosen by the user.
                    intent.putExtra("retry_login",true);
                    frg.startActivity(intent);
                    break;

            }
        }
    }
}
