/*
 * Confirms an order for a set of courses, given either as plain products in the "order_affirm"
 * extra or as a promotion bundle in "order_affirm_combination", and lets the user pick a coupon
 * and submit. On create it requests the user's VIP type, fills the course list, and then requests
 * coupons; the coupon reply chooses a default coupon and starts a price request, whose reply fills
 * the total fields. Network callbacks do not touch views; they post messages to AffirmHandler,
 * which updates the UI, navigates or finishes. The promotionList field decides throughout whether
 * promotion or product endpoints are called. mCouponId carries the chosen coupon into every price
 * and submit request.
 */
package net.dramevel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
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
import net.dramevel.adapter.ConfirmOrderAdapter;
import net.dramevel.bean.Coupon;
import net.dramevel.bean.CourseProduct;
import net.dramevel.bean.CoursePromotion;
import net.dramevel.bean.OrderConfirm;
import net.dramevel.bean.OrderSubmit;
import net.dramevel.bean.PromotionList;
import net.dramevel.bean.Response;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.dramevel.widget.CustomListView;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *      @description:订单确认页面
 */
public class AffirmOrderActivity extends BaseActivity {
    /**
     * Bound by ButterKnife.bind in onCreate, after setContentView, so these views are null until
     * then; ConfirmOrderAdapter fills this list in initView.
     */
    @BindView(R.id.list_order_affirm)
    CustomListView mList_order;
    @BindView(R.id.relative_coupon)
    RelativeLayout mRelative_coupon;
    /**
     * Receives the same server price string as mText_total_count whenever
     * MSG_ID_GET_PRICE_SUCCESSFUL is handled.
     */
    @BindView(R.id.text_total_price)
    TextView mText_total_price;
    /**
     * Shows the chosen coupon amount with a minus sign; it is hidden again when the user returns
     * from the coupon page with no coupon checked.
     */
    @BindView(R.id.text_coupon_count)
    TextView mText_coupon_count;
    @BindView(R.id.text_total_count)
    TextView mText_total_count;
    /**
     * Made visible only when mSupportDelivery is true at the end of onCreate, otherwise GONE.
     */
    @BindView(R.id.linear_order_point)
    LinearLayout mLinear_order_point;
    @BindView(R.id.text_submit_order)
    TextView mText_submit_order;
    /**
     * Shows the discount in parentheses; its visibility is set together with mText_coupon_count.
     */
    @BindView(R.id.text_cheap_count)
    TextView mText_cheap_count;

    /**
     * These ids are matched by the switch in AffirmHandler, so each must differ from every other
     * case label there, or the duplicate constant labels fail to compile.
     */
    private static final int MSG_ID_GET_USEFUL_COUPON = 0x0000;
    private static final int MSG_ID_GET_NO_COUPON = 0x0001;
    private static final int MSG_ID_GET_PRICE_SUCCESSFUL = 0x0002;
    /**
     * Carries a created order to the handler.
     */
    private static final int MSG_ID_SUBMIT_SUCCESS = 0x03EA;
    /**
     * Id of the chosen coupon, where 0 means none. The handler sets it after coupons load, and
     * onActivityResult sets it after the coupon page. Price requests always send it, as "0" when
     * none is chosen, while the submit requests send selectCouponId only when it is non-zero.
     */
    private long mCouponId;

    /**
     * A non-null value puts the page in promotion mode: prices, coupons and submits then use
     * promotionId and the PROMOTION_* endpoints instead of product ids.
     */
    private PromotionList promotionList;
    /**
     * Coupons from the last reply with state 0. The coupon row click sets their checked flags from
     * mCouponId and then hands this same list to SelectCouponActivity.
     */
    private ArrayList<Coupon> mArray_coupon = new ArrayList<Coupon>();
    /**
     * Starts from the "goods_address" extra; in promotion mode it is replaced by the promotion's
     * isHaveProfile. When true, submitting first goes through ProfileAddressActivity, and both the
     * adapter and PayActivity receive the flag.
     */
    private boolean mSupportDelivery = false;
    /**
     * Courses on this order. getProductIds joins their ids for the product-mode price, coupon and
     * submit requests, and after a successful submit from the cart they are passed to
     * deleteCourseAfterAffirm.
     */
    private ArrayList<CourseProduct> mArray_course = new ArrayList<>();
    /**
     * Request code for the address page; a RESULT_OK return under this code triggers the submit.
     */
    private static final int REQUEST_TO_PROFILE_CONFIRM = 0x03E9;
    /**
     * Read from the "activityMyCart" extra; when true, the ordered courses are removed from the
     * cart after the order is created.
     */
    private boolean mIsMyCart;
    /**
     * Pattern "0.00" always prints two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Built in a field initializer, so the handler is bound to the looper of the thread
     * constructing the activity.
     */
    private AffirmHandler mHandler = new AffirmHandler(this);
    /**
     * Request code for SelectCouponActivity, matched in onActivityResult to apply the returned
     * coupon.
     */
    public static final int INTENT_TO_COUPON = 0x03E8;
    /**
     * Runs on the thread that built the activity, the main thread. The network callbacks below
     * post here rather than touching views, so every UI change and finish() happens on that
     * thread. The message ids are a private protocol. MSG_ID_SHOW_TOAST only shows a toast.
     * MSG_ID_SID_INVALID clears the saved login and opens LoginActivity. MSG_ID_SUBMIT_SUCCESS
     * carries a created order. MSG_ID_LOADING_FAIL shows a toast and closes this page.
     */
    private static class AffirmHandler extends Handler {
        /**
         * act is read from ref once, in the constructor, and every message below uses that field.
         */
        private WeakReference<AffirmOrderActivity> ref;
        private AffirmOrderActivity act;
        AffirmHandler(AffirmOrderActivity activity) {
            ref = new WeakReference<>(activity);
            act = ref.get();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is the first coupon that getCoupon found flagged as default selected, or
                // null when no coupon carries that flag.
                case MSG_ID_GET_USEFUL_COUPON:
                    Coupon coupon = (Coupon) msg.obj;
                    if (coupon == null) {
                        //没有默认选中的优惠券，按不使用优惠券计算价格
                        act.mCouponId = 0;
                        if (act.promotionList != null) {
                            act.getPromotionPrice(0);
                        } else {
                            act.getPrice(0);
                        }
                        break;
                    }
                    // For a coupon amount of 20, this line reads "-", then the competitive_price
                    // text, then 20; the next one wraps the preferential_price text, ": ", the
                    // competitive_price text and 20 in parentheses.
                    act.mText_coupon_count.setText("-" + act.getResources().getString(R.string.competitive_price) + coupon.getCouponAmount());
                    act.mText_coupon_count.setVisibility(View.VISIBLE);
                    act.mText_cheap_count.setVisibility(View.VISIBLE);
                    act.mText_cheap_count.setText("(" + act.getResources().getString(R.string.preferential_price) + ": " + act.getResources().getString(R.string.competitive_price) + coupon.getCouponAmount() + ")");
                    // Stored before the price request so that a later submit, and the preselection
                    // when the coupon page opens, both use this same coupon.
                    act.mCouponId = coupon.getId();
                    if (act.promotionList != null) {
                        act.getPromotionPrice(coupon.getId());
                    } else {
                        act.getPrice(coupon.getId());
                    }
                    break;
                case MSG_ID_GET_NO_COUPON:
                    act.mCouponId = 0;
                    if (act.promotionList != null) {
                        act.getPromotionPrice(0);
                    } else {
                        act.getPrice(0);
                    }
                    break;
                // The string is the raw "obj" value from the price reply, shown without formatting
                // in both total fields.
                case MSG_ID_GET_PRICE_SUCCESSFUL:
                    String price = (String) msg.obj;
                    act.mText_total_price.setText("合计：" + act.getString(R.string.competitive_price) + price);
                    act.mText_total_count.setText(act.getString(R.string.competitive_price) + price);
                    break;
                case MSG_ID_SHOW_TOAST:
                    ToastUtil.showToast(act, (String) msg.obj);
                    break;
                // Sent by the price, coupon and VIP requests. The retry_login extra is set to
                // true, and finish() removes this page so that Back does not return to it after
                // the logout.
                case MSG_ID_SID_INVALID: //sid invalid
                    ToastUtil.showToast(act, act.getResources().getString(R.string.code_9708));
                    PreferencesUtil.clearData();
                    Intent intent = new Intent(act, LoginActivity.class);
                    intent.putExtra("retry_login", true);
                    act.startActivity(intent);
                    act.finish();
                    break;
                case MSG_ID_SUBMIT_SUCCESS:
                    // Only the first entry of getObj() is read; its status and the whole
                    // OrderSubmit decide the next page.
                    OrderConfirm orderIntro = (OrderConfirm) msg.obj;
                    OrderSubmit orderSubmit = orderIntro.getObj()[0];
                    orderSubmit.getProductList();
                    //订单状态为1显示支付结果页面，否则显示支付页面
                    if (orderSubmit.getStatus() == 1) {
                        // The result page only receives pay_result = true, with none of the order
                        // data.
                        Intent payResultIntent = new Intent(act, PayResultActivity.class);
                        payResultIntent.putExtra("pay_result", true);
                        act.startActivity(payResultIntent);
                        act.finish();
                    } else {
                        Intent payIntent = new Intent(act, PayActivity.class);
                        // Both branches put the flag under the same key, so PayActivity receives
                        // mSupportDelivery unchanged.
                        if (act.mSupportDelivery) {
                            payIntent.putExtra("SupportDelivery", true);
                        } else {
                            payIntent.putExtra("SupportDelivery", false);
                        }
                        // The whole OrderSubmit is passed as the "product_price" extra for the pay
                        // page to use.
                        payIntent.putExtra("product_price", orderSubmit);
                        act.startActivity(payIntent);
                        act.finish();
                    }
                    // finish() only asks the activity to close, so this still runs within the same
                    // message, whichever page was opened.
                    if (act.mIsMyCart) {
                        //删除我的购物车选中的课程
                        act.deleteCourseAfterAffirm(act.mArray_course);
                    }
                    break;
                // Used by the price, coupon and VIP loads for network errors, and by getCoupon for
                // an unexpected state, so a page that cannot load its data does not stay open.
                case MSG_ID_LOADING_FAIL:
                    ToastUtil.showToast(act, (String) msg.obj);
                    act.finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from API 19 on, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_order_confirm);
        // Must follow setContentView, because binding looks up the views in the layout that was
        // just set.
        ButterKnife.bind(this);
        // The VIP request goes out first; a successful reply only stores vipType, but a network
        // failure still closes the page through MSG_ID_LOADING_FAIL.
        getUserVipInfo();
        // Defaults to false when the extra is absent.
        mSupportDelivery = getIntent().getBooleanExtra("goods_address", false);
        ArrayList<CourseProduct> array = (ArrayList<CourseProduct>) getIntent().getSerializableExtra("order_affirm");
        promotionList = (PromotionList) getIntent().getSerializableExtra("order_affirm_combination");
        mArray_course.clear();
        // Only one source is used. If both extras are present, neither branch runs and
        // mArray_course stays empty, yet promotionList is still set, so the page works in
        // promotion mode. If neither is present, the list is empty and product mode sends empty
        // product ids.
        if (array != null && promotionList == null) {
            mArray_course.addAll(array);
        } else if (promotionList != null && array == null) {
            mArray_course.addAll(getCourseProductArray(promotionList.getProductList()));
            // In promotion mode the bundle decides whether delivery applies, overriding the
            // goods_address extra.
            mSupportDelivery = promotionList.isHaveProfile();
        }
        if (mSupportDelivery) {
            mLinear_order_point.setVisibility(View.VISIBLE);
        } else {
            mLinear_order_point.setVisibility(View.GONE);
        }
        mIsMyCart = getIntent().getBooleanExtra("activityMyCart", false);
        // Runs last because the adapter takes the final value of mSupportDelivery.
        initView(mArray_course);
    }

    /**
     * Sets up the list, then starts the coupon request that leads to the first price request, then
     * attaches the click listeners.
     */
    private void initView(ArrayList<CourseProduct> array) {
        ConfirmOrderAdapter adapter = new ConfirmOrderAdapter(mActivity, array, R.layout.item_confirm_order_list, mSupportDelivery);
        mList_order.setAdapter(adapter);
        getCoupon(array);
        setAllListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so backing out of the coupon or address page leaves the
        // coupon, the price and the order untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case INTENT_TO_COUPON:
                    // The coupon's checked flag carries the user's choice; an unchecked coupon
                    // means no coupon, so mCouponId goes back to 0 and both discount views are
                    // hidden.
                    Coupon coupon = (Coupon) data.getSerializableExtra("select_coupon");
                    Logger.d("onActivityResult coupon is checked--" + coupon.toString());
                    if (coupon.isChecked()) {
                        mCouponId = coupon.getId();
                        mText_coupon_count.setText("-" + getResources().getString(R.string.competitive_price) + coupon.getCouponAmount());
                        mText_coupon_count.setVisibility(View.VISIBLE);
                        mText_cheap_count.setVisibility(View.VISIBLE);
                        mText_cheap_count.setText("(" + getResources().getString(R.string.preferential_price) + ": " + getResources().getString(R.string.competitive_price) + coupon.getCouponAmount() + ")");
                    } else {
                        mCouponId = 0;
                        mText_coupon_count.setVisibility(View.GONE);
                        mText_cheap_count.setVisibility(View.GONE);
                    }
                    // The price is requested again in both cases, so the totals match the new
                    // choice.
                    if (promotionList != null) {
                        getPromotionPrice(mCouponId);
                    } else {
                        getPrice(mCouponId);
                    }
                    break;
                // The address page returns nothing that is read here; RESULT_OK alone triggers the
                // submit in the current mode.
                case REQUEST_TO_PROFILE_CONFIRM:
                    if (promotionList != null) {
                        affirmPromotion();
                    } else {
                        affirmOrder();
                    }
                    break;
            }
        }
    }

    private void setAllListener() {
        mText_submit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With delivery, the submit waits for ProfileAddressActivity to return RESULT_OK,
                // which is handled in onActivityResult.
                if (mSupportDelivery) {
                    startActivityForResult(new Intent(mActivity, ProfileAddressActivity.class), REQUEST_TO_PROFILE_CONFIRM);
                } else {
                    if (promotionList != null) {
                        affirmPromotion();
                    } else {
                        affirmOrder();
                    }
                }
            }
        });

        mRelative_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Checks exactly the coupon whose id equals mCouponId: with coupons 5 and 7 and
                // mCouponId 7, only the second is checked, and with mCouponId 0 none is checked
                // unless a coupon has id 0.
                for (int i = 0; i < mArray_coupon.size(); i++) {
                    if (mArray_coupon.get(i).getId() == mCouponId) {
                        mArray_coupon.get(i).setIsChecked(true);
                    } else {
                        mArray_coupon.get(i).setIsChecked(false);
                    }
                }
                Intent intent_coupon = new Intent(mActivity, SelectCouponActivity.class);
                // The list with the updated flags goes to the selection page, which returns its
                // choice under the same "select_coupon" key.
                intent_coupon.putExtra("select_coupon", mArray_coupon);
                startActivityForResult(intent_coupon, INTENT_TO_COUPON);
            }
        });
    }

    /**
     * Submits a promotion order. The coupon id is added only when one is selected. The reply
     * reaches the handler as MSG_ID_SUBMIT_SUCCESS on success, otherwise as MSG_ID_SHOW_TOAST
     * with a text.
     */
    private void affirmPromotion() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sid", PreferencesUtil.getSid());
        if (promotionList != null) {
            // Only promotionId identifies the items here; no product ids are sent.
            paramMap.put("promotionId", String.valueOf(promotionList.getId()));
        }
        paramMap.put("sourse", "android");
        // 0 marks no coupon, so the key is left out rather than sent as "0".
        if (mCouponId != 0) {
            paramMap.put("selectCouponId", String.valueOf(mCouponId));
        }
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.PROMOTION_GENERATENEW, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("affirmPromotion interpret:--" + json);
                Response beanResponse = JsonUtil.getResponseBean(json);
                // Code 0 only means the reply can be read as an OrderConfirm; its isSuccess still
                // decides between opening the next page and showing the server's message.
                if (beanResponse.getCode() == 0) {
                    OrderConfirm orderConfirm = OrderConfirm.fromJsonToObj(json);
                    Logger.d("orderConfirm intro---" + orderConfirm.toString());
                    if (orderConfirm.isSuccess()) {
                        mHandler.obtainMessage(MSG_ID_SUBMIT_SUCCESS, orderConfirm).sendToTarget();
                    } else {
                        mHandler.obtainMessage(MSG_ID_SHOW_TOAST, orderConfirm.getMessageInfo()).sendToTarget();
                    }
                } else {
                    // Any non-zero code shows the generic order-creation failure text instead of a
                    // message from the server.
                    mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_failed_create_order)).sendToTarget();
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
                // Here a lapsed sid only shows a toast and keeps the page open. The price, coupon
                // and VIP requests instead send MSG_ID_SID_INVALID, which logs the user out.
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getResources().getString(R.string.code_sid_invalid)).sendToTarget();
            }
        });
    }

    /**
     * Product-mode submit: sends the comma-joined ids of mArray_course instead of a promotionId;
     * replies go through the same messages as affirmPromotion.
     */
    private void affirmOrder() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sid", PreferencesUtil.getSid());
        paramMap.put("productIdsStr", getProductIds(mArray_course));
        paramMap.put("sourse", "android");
        if (mCouponId != 0) {
            paramMap.put("selectCouponId", String.valueOf(mCouponId));
        }
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.ORDERS_GENERATENEW, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("affirmOrder interpret json:--" + json);
                Response beanResponse = JsonUtil.getResponseBean(json);
                if (beanResponse.getCode() == 0) {
                    OrderConfirm orderConfirm = OrderConfirm.fromJsonToObj(json);
                    Logger.d("orderConfirm intro---" + orderConfirm.toString());
                    if (orderConfirm.isSuccess()) {
                        mHandler.obtainMessage(MSG_ID_SUBMIT_SUCCESS, orderConfirm).sendToTarget();
                    } else {
                        mHandler.obtainMessage(MSG_ID_SHOW_TOAST, orderConfirm.getMessageInfo()).sendToTarget();
                    }
                } else {
                    mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_failed_create_order)).sendToTarget();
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
                // The submit keeps the page open on a lapsed sid and only shows a toast, like the
                // promotion submit.
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getResources().getString(R.string.code_sid_invalid)).sendToTarget();
            }
        });
    }

    /**
     * Asks ORDER_AMOUNT for the total of the courses in mArray_course. couponCardId is always
     * sent, as "0" when no coupon is chosen, and pAmount is always "0".
     */
    private void getPrice(long couponId) {
        if (mArray_coupon != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("sid", PreferencesUtil.getSid());
            param.put("userId", PreferencesUtil.getUserId());
            param.put("productIds", getProductIds(mArray_course));
            param.put("couponCardId", String.valueOf(couponId));
            param.put("pAmount", String.valueOf(0));
            NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.ORDER_AMOUNT, param, null, new JSONInterpret() {
                @Override
                public void interpret(String json) {
                    Logger.d("getPrice interpret json---" + json);
                    // A reply that is not JSON or has no "obj" only prints the stack trace, so the
                    // total fields keep their previous text.
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String price = jsonObject.getString("obj");
                        mHandler.obtainMessage(MSG_ID_GET_PRICE_SUCCESSFUL, price).sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void networkException(NetworkException e) {
                    // Network failures while loading the price use MSG_ID_LOADING_FAIL, which
                    // closes the page. Submit failures use MSG_ID_SHOW_TOAST, which keeps it open
                    // so the user can retry.
                    mHandler.obtainMessage(MSG_ID_LOADING_FAIL, getResources().getString(R.string.code_network_exception)).sendToTarget();
                }

                @Override
                public void noNetwork() {
                    mHandler.obtainMessage(MSG_ID_LOADING_FAIL, getResources().getString(R.string.code_no_network)).sendToTarget();
                }

                @Override
                public void launchProgress() {

                }

                @Override
                public void cancelProgress() {

                }

                @Override
                public void sidInvalid() {
                    mHandler.obtainMessage(MSG_ID_SID_INVALID, getResources().getString(R.string.code_sid_invalid)).sendToTarget();
                }
            });
        } else {
            mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "获取订单信息失败，请重试").sendToTarget();
            finish();
        }
    }

    /**
     * Promotion counterpart of getPrice: sends promotionId instead of product ids to
     * PROMOTION_AMOUNT and fills the same fields from "obj".
     */
    private void getPromotionPrice(long couponId) {
        if (promotionList != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("sid", PreferencesUtil.getSid());
            param.put("userId", PreferencesUtil.getUserId());
            param.put("promotionId", String.valueOf(promotionList.getId()));
            param.put("couponCardId", String.valueOf(couponId));
            param.put("pAmount", String.valueOf(0));
            NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.PROMOTION_AMOUNT, param, null, new JSONInterpret() {
                @Override
                public void interpret(String json) {
                    Logger.d("getPromotionPrice interpret json---" + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String price = jsonObject.getString("obj");
                        mHandler.obtainMessage(MSG_ID_GET_PRICE_SUCCESSFUL, price).sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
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

                @Override
                public void launchProgress() {

                }

                @Override
                public void cancelProgress() {

                }

                @Override
                public void sidInvalid() {
                    mHandler.obtainMessage(MSG_ID_SID_INVALID, getResources().getString(R.string.code_sid_invalid)).sendToTarget();
                }
            });
        } else {
            mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "获取订单信息失败，请重试").sendToTarget();
            finish();
        }
    }

    /**
     * First request of the price chain: it sends promotionId in promotion mode, or the joined
     * product ids otherwise, and its reply decides which coupon the first price uses.
     */
    private void getCoupon(ArrayList<CourseProduct> array) {
        HashMap<String, String> paramMap = new HashMap<>();
        if (promotionList != null) {
            paramMap.put("promotionId", String.valueOf(promotionList.getId()));
        } else {
            paramMap.put("productIds", getProductIds(array));
        }
        paramMap.put("sid", PreferencesUtil.getSid());
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.GET_COUPON_CARD_BY_CURRENT_COURSE, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("getCoupon interpret json---" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int state = jsonObject.getInt("state");
                    // State 0 carries the coupon list. 9902 is handled as "no coupons" and prices
                    // without one. Any other state closes the page through MSG_ID_LOADING_FAIL.
                    if (state == 0) {
                        ArrayList<Coupon> arrayCoupon = Coupon.selectCouponToArray(json);
                        // The previous coupons are replaced rather than merged, so the selection
                        // page only sees the latest reply.
                        mArray_coupon.clear();
                        mArray_coupon.addAll(arrayCoupon);
                        Coupon coupon = null;
                        if (arrayCoupon != null) {
                            // The first coupon flagged as default wins; when none is flagged, null
                            // is posted and the handler prices without a coupon.
                            for (int i = 0; i < arrayCoupon.size(); i++) {
                                if (arrayCoupon.get(i).isDefaultSelected()) {
                                    coupon = arrayCoupon.get(i);
                                    break;
                                }
                            }
                        }
                        mHandler.obtainMessage(MSG_ID_GET_USEFUL_COUPON, coupon).sendToTarget();
                    } else if (state == 9902) {
                        mHandler.sendEmptyMessage(MSG_ID_GET_NO_COUPON);
                    } else {
                        mHandler.obtainMessage(MSG_ID_LOADING_FAIL, "获取优惠券信息失败").sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

            @Override
            public void launchProgress() {

            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void sidInvalid() {
                mHandler.obtainMessage(MSG_ID_SID_INVALID, getResources().getString(R.string.code_sid_invalid)).sendToTarget();
            }
        });
    }

    /**
     * Joins the product ids with commas and no trailing comma, so ids 11, 12 and 13 give
     * "11,12,13". A null or empty list gives "".
     */
    private String getProductIds(ArrayList<CourseProduct> list) {
        StringBuilder stringBuilder = new StringBuilder();
        if (list != null && list.size() > 0) {
            stringBuilder.append(list.get(0).getProductId());
            for (int i = 1; i < list.size(); i++) {
                stringBuilder.append(",").append(list.get(i).getProductId());
            }
        }
        Logger.d("mArray_course string---" + stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * Copies the promotion courses into CourseProduct so the same adapter can show them. The list
     * must not be null, since the loop calls size() on it directly.
     */
    private ArrayList<CourseProduct> getCourseProductArray(ArrayList<CoursePromotion> arrayList) {
        ArrayList<CourseProduct> array = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            CoursePromotion coursePromotion = arrayList.get(i);
            CourseProduct courseProduct = new CourseProduct();
            courseProduct.setName(coursePromotion.getName());
            courseProduct.setPrice((float) coursePromotion.getPrice());
            // The VIP price is 90% of the price: a price of 199 gives 179.1, and the result is
            // cast to float.
            courseProduct.setVipPrice((float) (coursePromotion.getPrice() * 0.9));
            courseProduct.setPlaybackEndTime(coursePromotion.getPlaybackEndTime());
            courseProduct.setMobileIconUrl(coursePromotion.getMobileIconUrl());
            courseProduct.setChecked(false);
            courseProduct.setProductId(coursePromotion.getProductId());
            array.add(courseProduct);
        }
        return array;
    }

    /**
     * Reads the VIP type from nested JSON: "content" holds JSON text, whose "data" holds JSON text
     * with "vipType". Any state other than 0 stores nothing.
     */
    private void getUserVipInfo() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("sid", PreferencesUtil.getSid());
        paramMap.put("userId", PreferencesUtil.getUserId());
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.GET_USER_VIP_TYPE, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                Logger.d("getUserVipInfo interpret---" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("state");
                    if (code == 0) {
                        JSONObject contentJson = new JSONObject(jsonObject.getString("content"));
                        JSONObject dataJson = new JSONObject(contentJson.getString("data"));
                        String vipType = dataJson.getString("vipType");
                        // Only the preferences are updated here; the page sends no message and
                        // does not redraw.
                        PreferencesUtil.setVipInfo(vipType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkException(NetworkException e) {
                // A network failure here closes the page in the same way as a failed price or
                // coupon load.
                mHandler.obtainMessage(MSG_ID_LOADING_FAIL, getResources().getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_LOADING_FAIL, getResources().getString(R.string.code_no_network)).sendToTarget();
            }

            @Override
            public void launchProgress() {

            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void sidInvalid() {
                mHandler.obtainMessage(MSG_ID_SID_INVALID, getResources().getString(R.string.code_sid_invalid)).sendToTarget();
            }
        });
    }

}
