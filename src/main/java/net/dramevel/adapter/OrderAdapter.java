/*
 * Binds one order row in a list of orders: order number, creation time, amount paid and coupon
 * discount, then status-dependent controls, then a nested list of the order's items. The status
 * switch turns the pay and cancel buttons and the payment or cancellation details on or off, and
 * sets the footer background. Paying opens PayActivity with the whole order. Cancelling does not
 * cancel anything itself. After a confirmation dialog it sends a local broadcast carrying the
 * order id. The nested list is an OrderListAdapter over the product list, or over the VIP list
 * when no products exist.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;
import java.util.List;

import net.dramevel.R;
import net.dramevel.bean.AllOrderIntro;
import net.dramevel.bean.AllProductList;
import net.dramevel.ui.activity.PayActivity;
import net.dramevel.utils.TimeUtil;
import net.dramevel.widget.CustomAlertDialog;
import net.dramevel.widget.CustomListView;

public class OrderAdapter extends CommonAdapter<AllOrderIntro> {
    public OrderAdapter(Context context, List<AllOrderIntro> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(int position, View convertView, AllOrderIntro allOrderIntro) {
        // Always prints two decimals, so an amount of 12.5 shows as "12.50" and 3 shows as "3.00".
        DecimalFormat df = new DecimalFormat("0.00");
        // 根据不同的状态下显示不同的样式
        TextView text_order_num = ViewHolder.get(convertView, R.id.text_order_num);
        TextView text_pay_status = ViewHolder.get(convertView, R.id.text_pay_status);
        CustomListView list_order_course = ViewHolder.get(convertView, R.id.list_order_course);
        RelativeLayout relative_pay_not = ViewHolder.get(convertView, R.id.relative_pay_not);
        TextView text_amount_coupon = ViewHolder.get(convertView, R.id.text_amount_coupon);
        TextView text_order_price = ViewHolder.get(convertView, R.id.text_order_price);
        TextView text_to_pay = ViewHolder.get(convertView, R.id.text_to_pay);
        TextView text_cancel_order = ViewHolder.get(convertView, R.id.text_cancel_order);
        TextView text_order_create_time = ViewHolder.get(convertView, R.id.text_order_create_time);
        RelativeLayout relative_pay_intro = ViewHolder.get(convertView, R.id.relative_pay_intro);
        TextView text_pay_time = ViewHolder.get(convertView, R.id.text_pay_time);
        TextView text_pay_way = ViewHolder.get(convertView, R.id.text_pay_way);
        LinearLayout linear_order_bottom = ViewHolder.get(convertView, R.id.linear_order_bottom);
        text_order_num.setText("订单号：" + allOrderIntro.getOrderNo());
        text_order_create_time.setText("创建时间：" + allOrderIntro.getCreateTime());
        text_order_price.setText("实付：￥" + df.format(allOrderIntro.getAmount()));
        // TextUtils.isEmpty treats null and "" alike, so both fall back to "-￥0.00". A non-empty
        // coupon amount is printed as given, without the two-decimal format, so "5" shows "-￥5".
        if (!TextUtils.isEmpty(allOrderIntro.getCouponAmount())) {
            text_amount_coupon.setText("优惠券：" + "-￥" + allOrderIntro.getCouponAmount());
        } else {
            text_amount_coupon.setText("优惠券：" + "-￥0.00");
        }

        // Status 0 is unpaid, 1 is paid and -1 is cancelled. Any other value changes no
        // visibility, text or background, so these views keep whatever state they had before this
        // call.
        switch (allOrderIntro.getStatus()) {
            case 0:
                text_pay_status.setText("待付款");
                relative_pay_not.setVisibility(View.VISIBLE);
                text_cancel_order.setVisibility(View.VISIBLE);
                text_to_pay.setVisibility(View.VISIBLE);
                relative_pay_intro.setVisibility(View.GONE);
                linear_order_bottom.setBackgroundResource(R.drawable.icon_order_not_pay);
                // A new listener replaces the previous one on each bind, so a reused row always
                // acts on the order it currently shows. The order object itself is the intent
                // extra, so PayActivity receives every field of it.
                text_to_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // Reports the click to the GrowingIO agent before the app's own handling
                        // runs.
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(mContext, PayActivity.class);
                        intent.putExtra("allOrderIntro", allOrderIntro);
                        mContext.startActivity(intent);
                    }
                });
                text_cancel_order.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        final CustomAlertDialog dialog = new CustomAlertDialog(mContext, 0.25);
                        dialog.show("取消订单", "确定要取消订单?", "确定", new View.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // The order id goes out under the key "cancel_order" with the
                                // action "cancel_order_action". LocalBroadcastManager delivers it
                                // only to receivers registered in this process for that action.
                                // The dialog is dismissed only after the send.
                                Intent intent = new Intent();
                                intent.putExtra("cancel_order", allOrderIntro.getOrderId());
                                // 设置action
                                intent.setAction("cancel_order_action");
                                // 发送广播
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                dialog.dismiss();
                            }
                        }, "取消", new View.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                dialog.dismiss();
                            }
                        });
                    }
                });
                break;
            case 1:
                // Paid orders hide the pay and cancel actions and reuse the info block for payment
                // time and method. The payment time is shown as the raw value from the bean.
                text_pay_status.setText("已付款");
                relative_pay_not.setVisibility(View.VISIBLE);
                text_cancel_order.setVisibility(View.GONE);
                text_to_pay.setVisibility(View.GONE);
                relative_pay_intro.setVisibility(View.VISIBLE);
                text_pay_time.setText("支付时间：" + allOrderIntro.getPayTime());
                text_pay_way.setVisibility(View.VISIBLE);
                text_pay_way.setText("支付方式：" + allOrderIntro.getPayWayName());
                linear_order_bottom.setBackgroundResource(R.drawable.icon_order_already);
                break;
            case -1:
                // Unlike the paid case, the cancel time goes through TimeUtil.getTime before
                // display. text_pay_time holds the cancel time, and the payment-method line is
                // hidden. This case does not touch the pay and cancel buttons' own visibility. It
                // hides their container relative_pay_not instead.
                text_pay_status.setText("已取消");
                relative_pay_not.setVisibility(View.GONE);
                relative_pay_intro.setVisibility(View.VISIBLE);
                text_pay_time.setText("取消时间：" + TimeUtil.getTime(allOrderIntro.getCancelTime()));
                text_pay_way.setVisibility(View.GONE);
                linear_order_bottom.setBackgroundResource(R.drawable.icon_order_already);
                break;
            default:
                break;
        }
        // 加载课程列表
        List<AllProductList> lists;
        boolean isVipOrder = false;
        // A null or empty product list marks the order as a VIP purchase and switches to the VIP
        // list. The flag makes OrderListAdapter show the discount price and a duration in days
        // instead of a price and an end date.
        if (allOrderIntro.getProductList() == null || allOrderIntro.getProductList().size() == 0) {
            lists = allOrderIntro.getVipList();
            isVipOrder = true;
        } else {
            lists = allOrderIntro.getProductList();
        }
        // A fresh inner adapter is built on every bind, so the nested list always matches the
        // current order.
        list_order_course.setAdapter(new OrderListAdapter(mContext, lists, R.layout.item_order_list, isVipOrder));
    }


}
