/*
 * Confirms the purchase of one VIP card before an order is placed. onCreate reads the card style
 * from the intent and asks the server for the card through confirmVipCard; its reply is posted to
 * mHandler, and VipHandler fills the views and stores the card in mVipData and its price in
 * mTotalPrice. Tapping submit calls buyVipCard, which needs mVipData, to create an order; the
 * handler then opens the pay screen or the pay result screen. For card style 2 the user can open
 * an invite screen. Its result lowers the shown total and re-runs the confirm request with the
 * invite code, which buyVipCard later sends as well.
 */
package net.dramevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import net.dramevel.R;
import net.dramevel.bean.VipCard;
import net.dramevel.bean.VipOrder;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.dramevel.utils.imageloader.ImageLoaderProxy;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyVipConfirmActivity extends BaseActivity implements View.OnClickListener {

	private static final int MSG_ID_GET_COMFIRM_CARD_SUCCESS = 0;
	/**
	 * Carries the ArrayList<VipOrder> parsed from the order reply; the handler reads only its
	 * first element.
	 */
	private static final int MSG_ID_GET_BUY_CARD_SUCCESS = 1;
	/**
	 * Network callbacks post these ids, plus MSG_ID_SHOW_TOAST (toast text) and MSG_ID_SID_INVALID
	 * (session invalid), to mHandler, so views are only touched in handleMessage.
	 */
	private static final int MSG_ID_GET_CARD_INFORMATION = 2;

    /**
     * ButterKnife.bind in onCreate fills these view fields through
     * BuyVipConfirmActivity_ViewBinding. They are null before bind and again after unbind.
     */
    @BindView(R.id.img_vip_icon)
    ImageView mImage_vip_icon;

    @BindView(R.id.text_vip_title)
    TextView mText_vip_title;

    @BindView(R.id.text_vip_price)
    TextView mText_vip_price;

    @BindView(R.id.text_content_time)
    TextView mText_content_time;

    /**
     * Row that opens the invite screen; onCreate shows it only for card style 2.
     */
    @BindView(R.id.linear_get_invite_count)
    RelativeLayout mLinear_get_invite_count;

    @BindView(R.id.text_total_price)
    TextView mText_total_price;

    @BindView(R.id.text_submit_order)
    TextView mText_submit_order;

    @BindView(R.id.text_vip_total_price)
    TextView mText_vip_total_price;

    @BindView(R.id.text_invite)
    TextView mText_invite;

    @BindView(R.id.text_invite_count)
    TextView mText_invite_count;

    /**
     * Request code that onActivityResult matches to pick out the invite screen's result.
     */
    private static final int REQUEST_GET_INVITE_CODE = 1001;
    /**
     * Card style, 1 or 2, sent again as buyFlag when the confirm request is repeated with an
     * invite code. It stays 0 for any other style.
     */
    private int mCardFlag = 0;
    /**
     * Discount price from the latest confirm reply. onActivityResult subtracts the invite discount
     * only for display and leaves this value unchanged. A later confirm reply overwrites both this
     * value and the shown totals.
     */
    private double mTotalPrice = 0;
    /**
     * Invite code returned by the invite screen; buyVipCard sends it as inviteCode when it is not
     * empty.
     */
    private String mInviteCode;


    /**
     * Card from the latest confirm reply. Until that reply arrives it is null, and both click
     * paths refuse to go on.
     */
    private VipCard mVipData;

    /**
     * Built with the activity, so it handles messages on the looper of the thread that created the
     * activity.
     */
    private VipHandler mHandler = new VipHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip_confirm);
        ButterKnife.bind(this);

        // Defaults to 0 when the extra is absent. Then neither branch runs, no confirm request is
        // sent, and mVipData stays null.
        int card_style = getIntent().getIntExtra("vip_card_style", 0);
        Logger.d("card_style---" + card_style);

        // 根据 ID vip 类型 显示邀请码的
        if (card_style == 1) {
            mCardFlag = 1;
            // The request is asynchronous; VipHandler fills the views when the reply arrives.
            confirmVipCard("1", null);
            mLinear_get_invite_count.setVisibility(View.GONE);
        } else if (card_style == 2){
            mCardFlag = 2;
            confirmVipCard("2", null);
            mLinear_get_invite_count.setVisibility(View.VISIBLE);
        }

        setAllListener();

    }

    private void setAllListener() {
        mText_submit_order.setOnClickListener(this);
        mLinear_get_invite_count.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Passes the click to the analytics agent before handling it.
        VdsAgent.onClick(this, view);
        Intent intent = null;
        switch (view.getId()) {
            case R.id.text_submit_order:

                // With no loaded card there is nothing to order, so the screen shows a toast and
                // closes.
                if (mVipData != null) {
                    buyVipCard();
                }else {
                    ToastUtil.showToast(mActivity,"加载错误，请重试");
                    finish();
                }
                break;
            case R.id.linear_get_invite_count:
                // The invite screen needs the card's id, so it waits for the confirm reply.
                if (mVipData == null) {
                    ToastUtil.showToast(mActivity,"加载错误，请重试");
                    break;
                }
                intent = new Intent(mActivity, ActivityInviteCount.class);
                intent.putExtra("vip_id_invite", mVipData.getId());
                // The chosen code and discount come back in onActivityResult under
                // REQUEST_GET_INVITE_CODE.
                startActivityForResult(intent, REQUEST_GET_INVITE_CODE);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DecimalFormat df = new DecimalFormat("0.00");
        // Only a successful result from the invite screen is handled. count is the discount
        // amount, and inviteCode is kept for both later requests.
        if (requestCode == REQUEST_GET_INVITE_CODE && resultCode == RESULT_OK) {
            String count = data.getStringExtra("count");
            mInviteCode = data.getStringExtra("inviteCode");
            if (count != null) {
                mText_invite.setText("已使用邀请码");
                mText_invite_count.setText("(已优惠" + count + "元）");
                // The discount is taken from the stored total. For example, mTotalPrice 30.0 and
                // count "5" give 25.0, shown as 25.00. A non-numeric count makes
                // Double.parseDouble throw.
                double price = mTotalPrice - Double.parseDouble(count);
                mText_vip_total_price.setText(getString(R.string.competitive_price) + " " + df.format(price));
                mText_total_price.setText(df.format(price));
            }
            if (mInviteCode != null) {
                // Repeats the confirm request with the code. When state 0 comes back, VipHandler
                // replaces mVipData and mTotalPrice and rewrites both totals via setTotalPrice,
                // replacing the discounted figures set above.
                confirmVipCard(String.valueOf(mCardFlag), mInviteCode);
            }
            Log.d("ActivityVip", "count--" + count);
        }
    }


	/**
	 * 更新总价显示
	 */
    private void setTotalPrice(double price) {
        // Both views get the price label string followed by the value to two decimals; for
        // example, 30 becomes 30.00.
        DecimalFormat df = new DecimalFormat("0.00");
        mText_total_price.setText(getString(R.string.competitive_price) + df.format(price));
        mText_vip_total_price.setText(getString(R.string.competitive_price) + df.format(price));
    }

    /**
     * 确认当前vip信息
     */
    private void confirmVipCard(String buyFlag, String invitedCode) {
        // sid and buyFlag are always sent; invitedCode is added only when it is neither null nor
        // empty.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sid", PreferencesUtil.getSid());
        paramMap.put("buyFlag", buyFlag);
        if (!TextUtils.isEmpty(invitedCode)) {
            paramMap.put("invitedCode", invitedCode);
        }

        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.BUY_VIP_CARD_CONFIRM_INFO, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                Logger.d("confirmVipCard interpret---" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only state 0 is acted on. Any other state, or a JSON parse error, leaves the
                    // screen unchanged and shows no toast.
                    int state = jsonObject.getInt("state");
                    switch (state) {
                        case 0:
                            // VipCard.getVipCard parses the whole reply text. Its result is posted
                            // even if null, and the handler then skips the view updates.
                            VipCard vipCard = VipCard.getVipCard(s);

                            mHandler.obtainMessage(MSG_ID_GET_CARD_INFORMATION, vipCard).sendToTarget();
                            break;

                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    /**
     * 生成用户订单
     */
    private void buyVipCard() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // isUpGrade, vipId and oldVipId are added only when set, meaning non-null or non-zero; sid
        // is always sent.
        if (mVipData.getUpgrade() != null) {
            paramMap.put("isUpGrade", mVipData.getUpgrade());
        }
        if (mVipData.getId() != 0) {
            paramMap.put("vipId", String.valueOf(this.mVipData.getId())); // 选择vip id
        }
        paramMap.put("sid", PreferencesUtil.getSid()); // sid

        if (mVipData.getOldVipId() != 0) {
            paramMap.put("oldVipId", String.valueOf(this.mVipData.getOldVipId())); // 上一个 vipID
        }

        // Sent only when the invite screen returned a non-empty code.
        if (!TextUtils.isEmpty(mInviteCode)) {
            paramMap.put("inviteCode", mInviteCode);
        }

        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.ORDERS_VIP_GENERATE, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                Logger.d("buyVipCard interpret---" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int state = jsonObject.getInt("state");
                    switch (state) {
                        case 0:
                            // The reply nests JSON inside strings: content holds data, and data
                            // holds the success flag and the order list. Each level is therefore
                            // parsed again from its string.
                            JSONObject object_content = new JSONObject(jsonObject.getString("content"));
                            String object_data = object_content.getString("data");
                            JSONObject object_success = new JSONObject(object_data);
                            // success must be the string "true"; any other value posts a toast. A
                            // null order list after success posts nothing, so the screen stays as
                            // it is.
                            if(object_success.getString("success").equals("true"))
                            {
                                ArrayList<VipOrder> vipOrder = VipOrder.getVipOrder(object_data);
                                if(vipOrder != null) {
                                    mHandler.obtainMessage(MSG_ID_GET_BUY_CARD_SUCCESS, vipOrder).sendToTarget();
                                }
                            }
                            else
                            {
                                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "订单验证失败").sendToTarget();
                            }


                            break;

                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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


    /**
     * Runs on the looper of the thread that built the activity. It routes reply messages by what:
     * order created, card info, toast text (MSG_ID_SHOW_TOAST), and session invalid
     * (MSG_ID_SID_INVALID).
     */
    private static class VipHandler extends Handler {

        private WeakReference<BuyVipConfirmActivity> ref;
        /**
         * Taken from the weak reference once, in the constructor, and then used as a strong
         * reference for every message.
         */
        private BuyVipConfirmActivity act;

        VipHandler(BuyVipConfirmActivity activity) {
            ref = new WeakReference<BuyVipConfirmActivity>(activity);
            act = ref.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = null;
            switch (msg.what) {
                case MSG_ID_GET_BUY_CARD_SUCCESS: // 生成订单成功
                    ArrayList<VipOrder> array_order = (ArrayList<VipOrder>) msg.obj;
                    if (array_order != null) {
                        // The first order decides the outcome; an empty list makes get(0) throw.
                        VipOrder vipOrder = array_order.get(0);
                        // Status 0 opens PayActivity with the order, and status 1 opens
                        // PayResultActivity marked as paid. Both paths finish this screen; any
                        // other status leaves it open.
                        if (vipOrder.getStatus() == 0) {
                            intent = new Intent(act, PayActivity.class);
                            intent.putExtra("order_vip_card", vipOrder);
                            act.startActivity(intent);
                            act.finish();

                        } else if (vipOrder.getStatus() == 1) {
                            intent = new Intent(act, PayResultActivity.class);
                            intent.putExtra("pay_result", true);
                            act.startActivity(intent);
                            act.finish();
                        }
                    }
                    break;

                case MSG_ID_GET_CARD_INFORMATION: // 显示vip卡信息
                    VipCard card = (VipCard) msg.obj;
                    if (card != null) {
                        // Storing the card here is what lets submit and the invite row go ahead.
                        act.mVipData = card;
                        act.mText_vip_title.setText(card.getName());
                        act.mText_vip_price.setText(act.getResources().getString(R.string.competitive_price) + String.valueOf(card.getDiscountPrice()));
                        act.mText_content_time.setText("有效期：" + card.getDuration() + "天");
                        ImageLoaderProxy.getInstance().displayImage(card.getMobileIconUrl(), act.mImage_vip_icon, 1);
                        // Resets the total to the card's discount price, which drops any invite
                        // discount shown earlier by onActivityResult.
                        act.mTotalPrice = card.getDiscountPrice();
                        act.setTotalPrice(act.mTotalPrice);
                    }
                    Logger.d("vipCard---" + card);
                    break;

                case MSG_ID_SHOW_TOAST: // 提示信息
                    ToastUtil.showToast(act, (String) msg.obj);
                    break;


                case MSG_ID_SID_INVALID:  // SID 无效 重新登录处理
                    ToastUtil.showToast(act, act.getResources().getString(R.string.code_9708));
                    // Stored preferences are cleared before the user is sent to login with
                    // retry_login set to true.
                    PreferencesUtil.clearData();
                    Intent intent_login = new Intent(act, LoginActivity.class);
                    intent_login.putExtra("retry_login", true);
                    act.startActivity(intent_login);
                    act.finish();
                    break;

                default:
                    break;
            }
        }
    }


}
