/*
 * Runs the checkout screen for a set of courses, given either as a list or as a promotion bundle
 * that is converted into course entries. The user's VIP type is fetched first, and its reply,
 * posted to mHandler, triggers init: init totals the prices, applies a 10% VIP cut, fills the list
 * and then asks the server for usable coupons. Picking a coupon happens in SelectCouponActivity
 * and only changes the amounts shown, while mCouponId is what submission sends. Submission goes to
 * one of two order endpoints, after an address screen for physical goods, and the handler then
 * opens the pay or pay-result screen. The network callbacks touch views only through mHandler
 * messages.
 */
package net.dramevel.ui.activity;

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
import net.koolearn.lib.net.Utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends BaseActivity {
    /**
     * Courses being ordered, filled once in onCreate; their product ids are sent on submit and,
     * for cart orders, passed to deleteCourseAfterAffirm.
     */
    private ArrayList<CourseProduct> mArray_course = new ArrayList<>();
    /**
     * Coupons returned by selectCoupon; replaced only when the server sends a non-empty list, and
     * passed whole to the coupon picker.
     */
    private ArrayList<Coupon> mArray_coupon = new ArrayList<>();

    @BindView(R.id.text_submit_order)
    TextView mText_submit_order;
    @BindView(R.id.list_order_affirm)
    CustomListView mList_order;
    @BindView(R.id.linear_order_point)
    LinearLayout mLinear_order_point;
    @BindView(R.id.relative_coupon)
    RelativeLayout mRelative_coupon;
    @BindView(R.id.text_total_price)
    TextView mText_total_price;
    @BindView(R.id.text_total_count)
    TextView mText_total_count;
    @BindView(R.id.text_coupon_count)
    TextView mText_coupon_count;
    @BindView(R.id.text_cheap_count)
    TextView mText_cheap_count;

    /**
     * Id of the applied coupon, 0 when none; only a nonzero value is sent as selectCouponId.
     */
    private long mCouponId;
    private boolean mIsMyCart;
    /**
     * Total after the VIP cut but before any coupon; a coupon is subtracted only for display, so
     * switching coupons never stacks discounts.
     */
    private double mTotalPrice;
    /**
     * True for physical goods: the delivery row is shown and submission waits for the address
     * screen.
     */
    private boolean mSupportDelivery = false;
    /**
     * Two fixed decimals, e.g. 99 * 0.9 = 89.10000000000001 prints as "89.10".
     */
    DecimalFormat df = new DecimalFormat("0.00");//格式化小数
    /**
     * Non-null means a bundle purchase: the total becomes the bundle's discount amount and
     * submission uses affirmPromotion.
     */
    private PromotionList promotionList;


    /**
     * Request codes for startActivityForResult, told apart in onActivityResult.
     */
    public final static int INTENT_TO_COUPON = 1000;
    private static final int REQUEST_TO_PROFILE_CONFIRM = 1001;

    /**
     * Message what values handled by OrderConfirmHandler.
     */
    private static final int MSG_ID_GET_USEFUL_COUPON = 0;
    private static final int MSG_ID_GET_NO_COUPON = 1;
    private static final int MSG_ID_SUBMIT_SUCCESS = 2;
    private static final int MSG_ID_GET_VIP_INFO = 3;

    /**
     * The same what value MSG_ID_SHOW_TOAST (1000) is used by every callback for a toast whose text
     * is msg.obj. It is separate from the request code INTENT_TO_COUPON, which shares the value.
     */
    private OrderConfirmHandler mHandler = new OrderConfirmHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the normal status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        // Binding must follow setContentView, because the views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);


        // The VIP reply is handled through mHandler's message queue on the main thread, so init
        // cannot run before onCreate has filled mArray_course below.
        getUserVipInfo();
        mSupportDelivery = getIntent().getBooleanExtra("goods_address", false);
        ArrayList<CourseProduct> array = (ArrayList<CourseProduct>) getIntent().getSerializableExtra("order_affirm");
        promotionList = (PromotionList) getIntent().getSerializableExtra("order_affirm_combination");

        mArray_course.clear();

        // Exactly one extra is expected; if both or neither are present the course list stays
        // empty and the total stays 0.
        if (array != null && promotionList == null) {
            mArray_course.addAll(array);
        } else if (promotionList != null && array == null) {
            mArray_course.addAll(getCourseProductArray(promotionList.getProductList()));
            // For a bundle, its own profile flag replaces the goods_address extra.
            mSupportDelivery = promotionList.isHaveProfile();
        }
        if (mSupportDelivery) {
            mLinear_order_point.setVisibility(View.VISIBLE);
        } else {
            mLinear_order_point.setVisibility(View.GONE);
        }
        mIsMyCart = getIntent().getBooleanExtra("activityMyCart", false);
        // init runs once getUserVipInfo has answered, so the total uses this user's VIP type.
        setAllListener();
    }

    private void init(ArrayList<CourseProduct> array) {
        // With a bundle the total is set, not added, each pass, so it equals getDiscountAmount()
        // however many courses there are; otherwise prices are summed onto mTotalPrice, which
        // starts at 0. Prices 100 and 50 give 150.
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                if (promotionList != null) {
                    mTotalPrice = promotionList.getDiscountAmount();
                } else {
                    mTotalPrice = mTotalPrice + array.get(i).getPrice();
                }

            }
        }
        //价格计算VIP
        if (PreferencesUtil.getVipInfo().equals("2") || PreferencesUtil.getVipInfo().equals("3")) {
            mTotalPrice = mTotalPrice * 0.9;
        }

        ConfirmOrderAdapter adapter = new ConfirmOrderAdapter(mActivity, array, R.layout.item_confirm_order_list, mSupportDelivery);
        mList_order.setAdapter(adapter);

        // Both labels show the same amount; the first carries the "amount payable" prefix.
        mText_total_price.setText("应付：" + getString(R.string.competitive_price) + df.format(mTotalPrice));
        mText_total_count.setText(getString(R.string.competitive_price) + df.format(mTotalPrice));
        // Must come after the total is final, since the coupon query sends it as orderActTolAmt.
        selectCoupon(array);
    }

    private void setAllListener() {
        mText_submit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Physical goods go to the address screen first; the order is submitted in
                // onActivityResult only if that screen returns RESULT_OK.
                if (mSupportDelivery) {//实体商品
                    startActivityForResult(new Intent(mActivity, ProfileAddressActivity.class), REQUEST_TO_PROFILE_CONFIRM);
                } else {                                       //虚拟商品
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
                // Marks the applied coupon as checked so the picker opens with it selected; with
                // mCouponId 0 no coupon with a nonzero id is marked.
                for (int i = 0; i < mArray_coupon.size(); i++) {
                    if (mArray_coupon.get(i).getId() == mCouponId) {
                        mArray_coupon.get(i).setIsChecked(true);
                    } else {
                        mArray_coupon.get(i).setIsChecked(false);
                    }
                }
                Intent intent_coupon = new Intent(mActivity, SelectCouponActivity.class);
                intent_coupon.putExtra("select_coupon", mArray_coupon);
                startActivityForResult(intent_coupon, INTENT_TO_COUPON);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled coupon pick leaves the current coupon, and a cancelled address screen
        // submits nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case INTENT_TO_COUPON:
                    // The picker returns one coupon; its checked flag says whether to apply it or
                    // clear the selection.
                    Coupon coupon = (Coupon) data.getSerializableExtra("select_coupon");
                    Logger.d("onActivityResult coupon is checked--" + coupon.toString());
                    if (coupon.isChecked()) {
                        mCouponId = coupon.getId();
                        // A total of 135 with a coupon of 20 shows 115.00; with a coupon of 150
                        // the result is -15, so 0 is shown instead.
                        double price = mTotalPrice - coupon.getCouponAmount();
                        if (price < 0) {
                            mText_total_count.setText(getResources().getString(R.string.competitive_price) + "0");
                            mText_total_price.setText("应付：" + getResources().getString(R.string.competitive_price) + "0");
                        } else {
                            mText_total_price.setText("应付：" + getResources().getString(R.string.competitive_price) + df.format(price));
                            mText_total_count.setText(getResources().getString(R.string.competitive_price) + df.format(price));
                        }
                        // The coupon amount is printed as returned, without the two-decimal
                        // format.
                        mText_coupon_count.setText("-" + getResources().getString(R.string.competitive_price) + coupon.getCouponAmount());
                        mText_coupon_count.setVisibility(View.VISIBLE);
                        mText_cheap_count.setVisibility(View.VISIBLE);
                        mText_cheap_count.setText("(" + getResources().getString(R.string.preferential_price) + ": " + getResources().getString(R.string.competitive_price) + coupon.getCouponAmount() + ")");

                    } else {
                        // Unchecking clears the selection, restores the undiscounted total and
                        // hides both coupon labels.
                        mCouponId = 0;
                        double price = mTotalPrice;
                        mText_total_price.setText("应付：" + getResources().getString(R.string.competitive_price) + df.format(price));
                        mText_total_count.setText(getResources().getString(R.string.competitive_price) + df.format(price));
                        mText_coupon_count.setVisibility(View.GONE);
                        mText_cheap_count.setVisibility(View.GONE);
                    }
                    break;
                // Returning from the address screen with RESULT_OK is what submits a
                // physical-goods order.
                case REQUEST_TO_PROFILE_CONFIRM:
                    if (promotionList != null) {
                        affirmPromotion();
                    } else {
                        affirmOrder();
                    }


                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Asks the server for coupons usable on these products and this total; only state 0 yields a
     * list for the handler.
     */
    public void selectCoupon(final ArrayList<CourseProduct> array) {
        HashMap<String, String> params = new HashMap<>();

        // String.valueOf of a double, so 135 is sent as "135.0", not in the displayed format.
        params.put("orderActTolAmt", String.valueOf(mTotalPrice));
        params.put("buyProductIds", getProductIds(array));
        params.put("sid", PreferencesUtil.getSid());
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.GET_COUPON_CARD_BY_CURRENT_COURSE, params, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("selectCoupon interpret json---" + json);

                try {
                    JSONObject object = new JSONObject(json);
                    int state = object.getInt("state");
                    if (state == 0) {
                        ArrayList<Coupon> arrayCoupon = Coupon.selectCouponToArray(json);
                        LogUtil.d("tag", "activityOrderAffirm:--Coupon" + arrayCoupon.size());
                        mHandler.obtainMessage(MSG_ID_GET_USEFUL_COUPON, arrayCoupon).sendToTarget();
                    } else if (state == 9902) {
                        mHandler.sendEmptyMessage(MSG_ID_GET_NO_COUPON);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void launchProgress() {

            }

            @Override
            public void noNetwork() {
                // Failures become toast messages through mHandler, so the toast is shown on the
                // thread that owns the handler.
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getResources().getString(R.string.code_no_network)).sendToTarget();
            }

            @Override
            public void networkException(NetworkException exception) {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getResources().getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void sidInvalid() {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getResources().getString(R.string.code_sid_invalid)).sendToTarget();
            }

            @Override
            public void cancelProgress() {

            }
        });
    }


    /**
     * Submits a regular order of the listed product ids, plus the coupon if one is applied.
     */
    private void affirmOrder() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", PreferencesUtil.getSid());

        params.put("productIdsStr", getProductIds(mArray_course));
        params.put("sourse", "android");
        if (mCouponId != 0) {
            params.put("selectCouponId", String.valueOf(mCouponId));
        }
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.ORDERS_GENERATENEW, params, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("affirmOrder interpret json:--" + json);
                Response response = JsonUtil.getResponseBean(json);
                // Code 0 with a successful order goes to MSG_ID_SUBMIT_SUCCESS; a failed order
                // shows the server's message, and any other code shows the generic failure text.
                if (response.getCode() == 0) {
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
            public void launchProgress() {

            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getResources().getString(R.string.code_no_network)).sendToTarget();
            }

            @Override
            public void networkException(NetworkException exception) {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getResources().getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void sidInvalid() {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getResources().getString(R.string.code_sid_invalid)).sendToTarget();
            }

            @Override
            public void cancelProgress() {

            }
        });
    }

    /*立即购买 订单提交*/
    private void affirmPromotion() {
        // Submits a bundle order by promotion id instead of product ids, with the same coupon rule
        // and reply handling as affirmOrder.
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", PreferencesUtil.getSid());
        if (promotionList != null) {
            params.put("promotionId", String.valueOf(promotionList.getId()));//套餐id
        }
        params.put("sourse", "android");
        if (mCouponId != 0) {
            params.put("selectCouponId", String.valueOf(mCouponId));//优惠券Id
        }
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.PROMOTION_GENERATENEW, params, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("affirmPromotion interpret:--" + json);
                Response response = JsonUtil.getResponseBean(json);
                if (response.getCode() == 0) {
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
            public void launchProgress() {

            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getResources().getString(R.string.code_no_network)).sendToTarget();
            }

            @Override
            public void networkException(NetworkException exception) {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getResources().getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void sidInvalid() {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getResources().getString(R.string.code_sid_invalid)).sendToTarget();
            }

            @Override
            public void cancelProgress() {

            }
        });
    }

    /**
     * Joins product ids with commas, e.g. 12, 34 and 56 give "12,34,56"; a null or empty list
     * gives "".
     */
    private String getProductIds(ArrayList<CourseProduct> array) {
        StringBuilder sb = new StringBuilder();
        if (array != null && array.size() > 0) {
            sb.append(array.get(0).getProductId());
            for (int i = 1; i < array.size(); i++) {
                sb.append(",").append(array.get(i).getProductId());
            }
        }
        Logger.d("mArray_course string---" + sb.toString());
        return sb.toString();
    }

    /*CoursePromotion 转化为CourseProduct*/
    private ArrayList<CourseProduct> getCourseProductArray(ArrayList<CoursePromotion> array) {
        ArrayList<CourseProduct> arrayList = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            CoursePromotion coursePromotion = array.get(i);
            CourseProduct course = new CourseProduct();
            course.setName(coursePromotion.getName());
            course.setPrice((float) coursePromotion.getPrice());
            course.setVipPrice((float) (coursePromotion.getPrice() * 0.9));
            course.setPlaybackEndTime(coursePromotion.getPlaybackEndTime());
            course.setMobileIconUrl(coursePromotion.getMobileIconUrl());
            course.setChecked(false);
            course.setProductId(coursePromotion.getProductId());
            arrayList.add(course);

        }
        return arrayList;
    }

    /**
     * Created during field setup on the thread building the activity, so messages are handled on
     * that thread, where views may be changed.
     */
    private static class OrderConfirmHandler extends Handler {
        private WeakReference<OrderConfirmActivity> ref;
        /**
         * The activity taken once at construction; every case below works through it.
         */
        private OrderConfirmActivity act;

        OrderConfirmHandler(OrderConfirmActivity activity) {
            ref = new WeakReference<>(activity);
            act = ref.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ID_GET_USEFUL_COUPON:
                    ArrayList<Coupon> arrayCoupon = (ArrayList<Coupon>) msg.obj;
                    LogUtil.d("tag", "activityOrderAffirm:--arrayCoupon" + arrayCoupon);
                    // The coupon row is made visible only when at least one coupon came back.
                    if (arrayCoupon != null && arrayCoupon.size() != 0) {
                        act.mRelative_coupon.setVisibility(View.VISIBLE);
                        act.mArray_coupon.clear();
                        act.mArray_coupon.addAll(arrayCoupon);
                    }
                    break;
                case MSG_ID_SUBMIT_SUCCESS:
                    OrderConfirm orderIntro = (OrderConfirm) msg.obj;
                    // Only the first entry of the order result is read.
                    OrderSubmit orderSubmit = orderIntro.getObj()[0];
                    orderSubmit.getProductList();
                    // Status 1 opens the pay-result screen with pay_result true; any other status
                    // opens PayActivity with the order and the delivery flag.
                    if (orderSubmit.getStatus() == 1) {
                        Intent intent_success = new Intent(act, PayResultActivity.class);
                        intent_success.putExtra("pay_result", true);
                        act.startActivity(intent_success);
                        act.finish();
                    } else {
                        Intent intent_pay = new Intent(act, PayActivity.class);
                        if (act.mSupportDelivery) {
                            intent_pay.putExtra("SupportDelivery", true);
                        } else {
                            intent_pay.putExtra("SupportDelivery", false);
                        }
                        intent_pay.putExtra("product_price", orderSubmit);
                        act.startActivity(intent_pay);
                        act.finish();
                    }
                    // finish() does not end this method, so cart entries are deleted after the
                    // next screen has been started.
                    if (act.mIsMyCart) {
                        act.deleteCourseAfterAffirm(act.mArray_course);
                    }
                    break;
                case MSG_ID_GET_VIP_INFO:
                    // Runs init once the VIP request has finished, whatever its outcome.
                    act.init(act.mArray_course);
                    break;
                case MSG_ID_SHOW_TOAST:
                    ToastUtil.showToast(act, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /*获取用户VIP信息*/
    private void getUserVipInfo() {
        // Posts the session and user id; on success the VIP type is saved to preferences for init
        // to read.
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", PreferencesUtil.getSid());
        params.put("userId", PreferencesUtil.getUserId());
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.GET_USER_VIP_TYPE, params, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("getUserVipInfo interpret---" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // The vipType sits three levels deep: content and data are each JSON text
                        // parsed again.
                        String content = jsonObject.getString("content");
                        JSONObject jsonObject2 = new JSONObject(content);
                        String data = jsonObject2.getString("data");
                        String vipType = new JSONObject(data).getString("vipType");
                        PreferencesUtil.setVipInfo(vipType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void launchProgress() {

            }

            // Failures here show nothing; init then uses whatever VIP type preferences already
            // hold.
            @Override
            public void noNetwork() {

            }

            @Override
            public void networkException(NetworkException execption) {

            }

            @Override
            public void sidInvalid() {

            }

            @Override
            public void cancelProgress() {
                // Comes after every answer, stored VIP type or failure alike.
                mHandler.sendEmptyMessage(MSG_ID_GET_VIP_INFO);
            }
        });
    }
}
