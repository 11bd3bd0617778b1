/*
 * Shows the amount due for one order and lets the user pay it through WeChat or Alipay. init reads
 * one of three order objects from the launching Intent and fills the order id, number, price and
 * mHallId. The pay button sends the order id and the chosen payType to the server, and the reply
 * is posted to PayHandler, which starts the WeChat request on the main thread or runs an Alipay
 * PayTask on a worker thread. The Alipay result comes back through the same handler and opens
 * PayResultActivity with a success flag, while network or session errors show a toast or send the
 * user to login. The back arrow and the back key both open a confirmation dialog before leaving.
 */
package net.dramevel.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.dramevel.R;
import net.dramevel.bean.AllOrderIntro;
import net.dramevel.bean.OrderSubmit;
import net.dramevel.bean.Response;
import net.dramevel.bean.VipOrder;
import net.dramevel.bean.WeChatPaybean;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.dramevel.widget.CustomAlertDialog;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;
import net.koolearn.lib.net.Utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate only after binding and listener setup have run; nothing in this class
     * resets it.
     */
    public static PayActivity instance;

    /**
     * These views are filled by PayActivity_ViewBinding when ButterKnife.bind runs in onCreate, so
     * they are null before that call.
     */
    @BindView(R.id.text_pay_count)
    TextView mText_pay_count;
    @BindView(R.id.check_wechat)
    CheckBox mCheck_wechat;//微信
    @BindView(R.id.check_ali)
    CheckBox mCheck_ali;//支付宝
    @BindView(R.id.image_left_arrow)
    ImageView mImage_left_arrow;
    @BindView(R.id.linear_order_point)
    LinearLayout mLinear_order_point;
    @BindView(R.id.text_pay)
    TextView mText_pay;//立即支付
    /**
     * Set from a product name, an owner id or the VIP order id, depending on which order type
     * started the screen; in this class it is only written to the log before a WeChat payment.
     */
    private String mHallId;

    /**
     * Stays 0.0 when none of the three branches in init matches, and is then shown as the price.
     */
    private double mProductPrice;//商品总价
    private String mOrderNo = "";
    /**
     * True only when the order came from the all-orders list; the cancel dialog then just finishes
     * instead of also opening MyOrderActivity.
     */
    private boolean isNotPayOrder = false;
    /**
     * Sent to the server as ordersIds; stays null when init matches no branch.
     */
    private String mOrderId = null;

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Used only in getPayInfo, both to pick the payType parameter and to choose how the reply is
     * parsed.
     */
    private static final int PLATFORM_WECHAT = 0;//支付平台：微信
    private static final int PLATFORM_ALI = 1;//支付平台：支付宝
    /**
     * Message codes for PayHandler: each network callback and the Alipay worker thread posts one
     * of them, so the follow-up work runs on the handler's thread.
     */
    private static final int MSG_ID_GET_WECHAT_PAY_INFO_SUCCESSFUL = 1000;
    private static final int MSG_ID_SID_INVALID = 1001;
    private static final int MSG_ID_GET_ALI_PAY_INFO_SUCCESSFUL = 1002;
    private static final int MSG_ID_NETWORK_ERROR = 1004;
    private static final int MSG_ID_GET_ALI_PAY_RESULT = 2;
    public boolean isVipPay = false;  //是否是vip支付

    /**
     * Built in the field initializer, so the Handler binds to the looper of the thread that
     * creates the activity, which for an Activity is the main thread.
     */
    private PayHandler mHandler = new PayHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag needs API 19, so older versions skip it; it is added before
        // super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Binding has to come before init and setAllListener, because both use the bound views.
        ButterKnife.bind(this);
        init();
        setAllListener();
        instance = this;
    }

    private void init() {
        boolean isOrderPoint = getIntent().getBooleanExtra("SupportDelivery", false);
        if (isOrderPoint) {
            mLinear_order_point.setVisibility(View.VISIBLE);
        } else {
            mLinear_order_point.setVisibility(View.GONE);
        }

        AllOrderIntro allOrderIntro = (AllOrderIntro) getIntent().getSerializableExtra("allOrderIntro");
        OrderSubmit orderSubmit = (OrderSubmit) getIntent().getSerializableExtra("product_price");
        VipOrder vipOrder = (VipOrder) getIntent().getSerializableExtra("order_vip_card");
        // A branch runs only when exactly one of the three extras is present; with none, or with
        // more than one, the fields keep their defaults.
        if (orderSubmit != null && allOrderIntro == null && vipOrder == null) {
            mProductPrice = orderSubmit.getAmount();
            mOrderId = String.valueOf(orderSubmit.getOrderId());
            mOrderNo = orderSubmit.getOrderNo();
            // Reads the name of the first product in the list and falls back to a fixed label when
            // that name is null.
            if (orderSubmit.getProductList()[0].getName() != null) {
                mHallId = String.valueOf(orderSubmit.getProductList()[0].getName());
            } else {
                mHallId = "示例课程";
            }
        }else if (allOrderIntro != null && orderSubmit == null && vipOrder == null) {//从全部订单那边传来的
            isNotPayOrder = true;
            mOrderId = String.valueOf(allOrderIntro.getOrderId());
            mProductPrice = allOrderIntro.getAmount();
            mOrderNo = allOrderIntro.getOrderNo();
            mHallId = String.valueOf(allOrderIntro.getOwnerId());
        }else if (vipOrder!=null && orderSubmit ==null && allOrderIntro == null){
            isVipPay = true;
            mOrderId = String.valueOf(vipOrder.getOrderId());
            mProductPrice = vipOrder.getAmount();
            mHallId = String.valueOf(vipOrder.getOrderId());
            mOrderNo = vipOrder.getOrderNo();
        }
        // The price is appended to a localized prefix as a double, so an amount of 99 is shown as
        // the prefix followed by "99.0".
        mText_pay_count.setText(getString(R.string.competitive_price) + mProductPrice);
    }

    private void setAllListener() {
        mImage_left_arrow.setOnClickListener(this);
        mText_pay.setOnClickListener(this);

        // The two boxes act as a radio pair: checking one unchecks the other, and unchecking one
        // checks the other. The chain stops after one step because setting a box to the state it
        // already has fires no listener, so after any change exactly one box is checked.
        mCheck_wechat.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each listener hands the event to VdsAgent before acting on it.
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                mCheck_ali.setChecked(!isChecked);
            }
        });

        mCheck_ali.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                mCheck_wechat.setChecked(!isChecked);
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.image_left_arrow:
                payCancelDialog();
                break;
            case R.id.text_pay:
                if (mCheck_wechat.isChecked()) {//使用微信支付
                    // A payment request goes out only when the WeChat app is installed; otherwise
                    // a toast is shown and no server call is made.
                    final IWXAPI msgApi = WXAPIFactory.createWXAPI(mActivity, WECHAT_APP_ID);
                    if (msgApi.isWXAppInstalled()) {
                        Logger.d("isWXAppInstalled---" + mHallId);
                        getPayInfo(mOrderId, PLATFORM_WECHAT);
                    } else {
                        ToastUtil.showToast(mActivity, getString(R.string.three_is_no_wechat));
                    }
                } else if (mCheck_ali.isChecked()) {//使用支付宝支付
                    // Alipay has no installed-app check here, and with neither box checked the
                    // click falls through without sending anything.
                    getPayInfo(mOrderId, PLATFORM_ALI);
                }
                break;
        }
    }

    /**
     * Posts sid, order ids and payType asynchronously. Every result is forwarded to mHandler as a
     * message rather than acted on directly.
     */
    private void getPayInfo(String ordersIds, final int platformId) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sid", PreferencesUtil.getSid());
        paramMap.put("ordersIds", ordersIds);
        // A platformId other than the two known values sends the request with no payType entry.
        if (platformId == PLATFORM_WECHAT) {
            paramMap.put("payType", "weixin");
        } else if (platformId == PLATFORM_ALI) {
            paramMap.put("payType", "alipay");
        }

        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.PAY_INFORMATION, paramMap, null,
                new JSONInterpret() {
                    @Override
                    public void interpret(String json) {
                        Logger.d("test interpret json:--" + json);
                        Response response = JsonUtil.getResponseBean(json);
                        // Only code 0 leads on to a payment; any other code is dropped without a
                        // message, so the screen stays as it is.
                        if (response.getCode() == 0) {//获取支付信息成功
                            if (platformId == PLATFORM_WECHAT) {
                                // If the parser returns null, nothing is posted.
                                WeChatPaybean weChatPaybean = WeChatPaybean.getWeChatPaybean(json);
                                if (weChatPaybean != null) {
                                    mHandler.obtainMessage(MSG_ID_GET_WECHAT_PAY_INFO_SUCCESSFUL, weChatPaybean).sendToTarget();
                                }
                            } else if (platformId == PLATFORM_ALI) {
                                try {
                                    // The reply's obj value is parsed again as its own JSON text,
                                    // and the Alipay order string is read from its aliPayUrl
                                    // field; a malformed reply only prints the stack trace.
                                    JSONObject jsonObject = new JSONObject(json);
                                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("obj"));
                                    String aliOrderInfo = jsonObject1.getString("aliPayUrl");
                                    if (aliOrderInfo != null) {
                                        mHandler.obtainMessage(MSG_ID_GET_ALI_PAY_INFO_SUCCESSFUL, aliOrderInfo).sendToTarget();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }

                    // Both progress hooks are empty, so no progress indicator is shown during the
                    // request.
                    @Override
                    public void launchProgress() {

                    }

                    @Override
                    public void cancelProgress() {

                    }

                    @Override
                    public void noNetwork() {
                        // No network and a network exception share one message id and differ only
                        // in the toast text they carry.
                        mHandler.obtainMessage(MSG_ID_NETWORK_ERROR, PayActivity.this.getString(R.string.code_no_network)).sendToTarget();
                    }

                    @Override
                    public void networkException(NetworkException e) {
                        mHandler.obtainMessage(MSG_ID_NETWORK_ERROR, PayActivity.this.getString(R.string.code_network_exception)).sendToTarget();
                    }

                    @Override
                    public void sidInvalid() {
                        mHandler.obtainMessage(MSG_ID_SID_INVALID, PayActivity.this.getString(R.string.code_sid_invalid)).sendToTarget();
                    }


                });
    }

    //微信支付
    private void wechatPay(WeChatPaybean weChatPaybean) {
        // Copies the server's prepay fields one to one into a PayReq and hands it to the WeChat
        // app; this class does not handle the WeChat payment outcome.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(mActivity, WECHAT_APP_ID);

        PayReq request = new PayReq();
        request.appId = weChatPaybean.getAppid();
        request.partnerId = weChatPaybean.getMch_id();
        request.prepayId = weChatPaybean.getPrepay_id();
        request.packageValue = weChatPaybean.getWxpackage();
        request.nonceStr = weChatPaybean.getNonce_str();
        request.timeStamp = weChatPaybean.getTimestamp();
        request.sign = weChatPaybean.getSign();
        msgApi.sendReq(request);//微信请求支付

        LogUtil.d("", "signParams : appId--" + request.appId
                + "  partnerId--" + request.partnerId
                + "  prepayId--" + request.prepayId
                + "  packageValue--" + request.packageValue
                + "  nonceStr--" + request.nonceStr
                + "  timeStamp--" + request.timeStamp
                + "  sign--" + request.sign);
    }

    //开启支付宝 订单支付
    private void aliPay(final String aliOrderInfo) {
        // PayTask.pay waits for the Alipay flow to finish and returns its result string, so it
        // runs on a new thread and the result is posted back to mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                String result = alipay.pay(aliOrderInfo);
                Logger.d("payTask result===" + result);
                mHandler.obtainMessage(MSG_ID_GET_ALI_PAY_RESULT, result).sendToTarget();
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event opens the dialog. Repeats from holding the key, and all
        // other keys, return false and are not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            payCancelDialog();
            return true;
        }
        return false;
    }


    /**
     * Confirming leaves the screen: an order from the all-orders list just closes, and any other
     * order opens MyOrderActivity first. Cancelling only dismisses the dialog.
     */
    private void payCancelDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(mActivity, 0.25);
        dialog.show(mActivity.getString(R.string.pay_point_out), "确认放弃支付？",
                mActivity.getString(R.string.pay_sure),
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (isNotPayOrder) {
                            PayActivity.this.finish();
                        } else {
                            PayActivity.this.startActivity(new Intent(PayActivity.this, MyOrderActivity.class));
                            PayActivity.this.finish();
                        }

                    }
                }, mActivity.getString(R.string.pay_cancel),
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Runs the steps that follow a network or payment result: starting either payment, opening the
     * result screen, showing network toasts and handling an expired session. The activity is taken
     * from the weak reference once, in the constructor, and kept in act.
     */
    private static class PayHandler extends Handler {
        private WeakReference<PayActivity> ref;
        private PayActivity act;

        PayHandler(PayActivity payActivity) {
            ref = new WeakReference<>(payActivity);
            act = ref.get();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_GET_WECHAT_PAY_INFO_SUCCESSFUL:
                    WeChatPaybean weChatPaybean = (WeChatPaybean) msg.obj;
                    Logger.d("weChatPaybean---" + weChatPaybean);
                    act.wechatPay(weChatPaybean);
                    break;
                case MSG_ID_GET_ALI_PAY_INFO_SUCCESSFUL:
                    String aliOrderInfo = (String) msg.obj;
                    Logger.d("aliOrderInfo---" + aliOrderInfo);
                    act.aliPay(aliOrderInfo);
                    break;
                case MSG_ID_GET_ALI_PAY_RESULT:
                    String payResultResp = (String) msg.obj;
                    // A result string containing "resultStatus={9000}" opens the result screen
                    // with pay_result true.
                    if (payResultResp != null && payResultResp.indexOf("resultStatus={9000}") != -1){
                        Intent intent = new Intent(act.mActivity, PayResultActivity.class);
                        intent.putExtra("pay_result", true);
                        act.startActivity(intent);
                        act.finish();
                    }else {
                        Intent intent = new Intent(act.mActivity, PayResultActivity.class);
                        intent.putExtra("pay_result", false);
                        act.startActivity(intent);
                        act.finish();
                    }
                    break;
                case MSG_ID_NETWORK_ERROR://无网络或网络异常
                    String str_network_exception = (String) msg.obj;
                    ToastUtil.showToast(act, str_network_exception);
                    break;
                case MSG_ID_SID_INVALID://sid失效
                    // The toast uses a fixed resource string, not the text carried in msg.obj.
                    ToastUtil.showToast(act, act.getResources().getString(R.string.code_9708));
                    // Stored preferences are cleared before LoginActivity is opened with
                    // retry_login set, and then this screen closes.
                    PreferencesUtil.clearData();
                    Intent intent = new Intent(act, LoginActivity.class);
                    intent.putExtra("retry_login", true);
                    act.startActivity(intent);
                    act.finish();
                    break;
            }
        }
    }
}
