/*
 * Binds each course in an order: title, SVIP and regular price, playback end time and cover image,
 * plus a divider and delivery note when the order has delivery. Which price is emphasised depends
 * on the stored VIP info. A NullPointerException anywhere in the bind ends it for that row,
 * leaving the views set up to that point.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dramevel.R;
import net.dramevel.bean.CourseProduct;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.ui.activity.CourseInformationActivity;
import net.dramevel.utils.imageloader.ImageLoaderProxy;

/**
 * 确认订单Adapter
 */
public class ConfirmOrderAdapter extends CommonAdapter<CourseProduct> {

    /**
     * Fixed at construction and applied to every row alike.
     */
    private boolean mHasDelivery = false;

    public ConfirmOrderAdapter(Context context, List<CourseProduct> datas, int layoutId, boolean hasDelivery) {
        super(context, datas, layoutId);
        mHasDelivery = hasDelivery;
    }

    @Override
    public void convert(int position, View convertView, CourseProduct courseProduct) {
        try {
            ImageView image_order_course = ViewHolder.get(convertView, R.id.image_order_course);
            TextView text_title = ViewHolder.get(convertView, R.id.text_title);
            TextView text_svip_price = ViewHolder.get(convertView, R.id.text_svip_price);
            TextView text_price = ViewHolder.get(convertView, R.id.text_price);
            TextView text_date = ViewHolder.get(convertView, R.id.text_date);
            TextView text_delivery = ViewHolder.get(convertView, R.id.text_delivery);
            LinearLayout linear_divider = ViewHolder.get(convertView, R.id.linear_divider);//分割线
            if (mHasDelivery) {//有配送费时显示分割线和配送说明
                linear_divider.setVisibility(View.VISIBLE);
                // Read from the static CourseInformationActivity.mCourseInformation, set once a
                // course detail has loaded. Without it, or with an empty description, the delivery
                // text stays as it was.
                if (CourseInformationActivity.mCourseInformation != null
                        && !TextUtils.isEmpty(CourseInformationActivity.mCourseInformation.getDeliveryProfileDesc())) {
                    text_delivery.setText(CourseInformationActivity.mCourseInformation.getDeliveryProfileDesc());
                }
            } else {
                linear_divider.setVisibility(View.GONE);
            }

            text_title.setText(courseProduct.getName());
            // Prices are turned into text with String.valueOf, with no two-decimal format, so a
            // price of 100.0 shows as "100.0".
            text_svip_price.setText("SVIP: " + mContext.getString(R.string.competitive_price) + String.valueOf(courseProduct.getVipPrice()));
            text_price.setText(mContext.getString(R.string.competitive_price) + String.valueOf(courseProduct.getPrice()));
            text_date.setText(courseProduct.getPlaybackEndTime());

            // When the stored VIP info is "2" or "3", the SVIP price shows and the regular price
            // is struck through; for any other value only the regular price shows.
            if (!PreferencesUtil.getVipInfo().equals("2")
                    && !PreferencesUtil.getVipInfo().equals("3")) {
                text_svip_price.setVisibility(View.GONE);
            } else {
                // setFlags replaces all paint flags, which is why anti-aliasing is set together
                // with the strike-through.
                text_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                text_svip_price.setVisibility(View.VISIBLE);
            }

            ImageLoaderProxy.getInstance().displayImage(courseProduct.getMobileIconUrl(), image_order_course, 1);
        } catch (NullPointerException e) {

        }
    }
}
