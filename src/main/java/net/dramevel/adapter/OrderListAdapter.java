/*
 * Binds one purchased item inside an order's nested list. The isVipOrder flag, fixed at
 * construction, picks which price, image field and validity text the row uses. For ordinary
 * courses, the user's stored VIP level from PreferencesUtil decides between the SVIP price and the
 * normal price.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import net.dramevel.R;
import net.dramevel.bean.AllProductList;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.utils.TimeUtil;
import net.dramevel.utils.imageloader.ImageLoaderProxy;

public class OrderListAdapter extends CommonAdapter<AllProductList> {

    /**
     * Chosen per order by the parent adapter and never changed afterwards. Every row of one list
     * uses the same branch.
     */
    private boolean isVipOrder = false;

    public OrderListAdapter(Context context, List<AllProductList> datas, int layoutId, boolean isVipOrder) {
        super(context, datas, layoutId);
        this.isVipOrder = isVipOrder;
    }

    @Override
    public void convert(int position, View convertView, AllProductList allProductList) {
        DecimalFormat df = new DecimalFormat("0.00");
        ImageView image_course = ViewHolder.get(convertView, R.id.image_course);
        TextView text_course_title = ViewHolder.get(convertView, R.id.text_course_title);
        TextView text_svip_price = ViewHolder.get(convertView, R.id.text_svip_price);
        TextView text_last_date = ViewHolder.get(convertView, R.id.text_last_date);
        text_course_title.setText(allProductList.getName());
        // VIP items always show the discount price with two decimals, for example 99 shows as
        // "99.00". Validity is given as a number of days, not as an end date.
        if (isVipOrder) {
            text_svip_price.setText(mContext.getString(R.string.competitive_price) + df.format
                    (allProductList.getDiscountPrice()));
            ImageLoaderProxy.getInstance().displayImage(allProductList.getPicUrl(), image_course, 1);
            text_last_date.setText("有效期：" + allProductList.getDuration() + "天");
        } else {
            // Only stored VIP info "2" or "3" gets the "SVIP: " label and the VIP price. Any other
            // value shows the normal price.
            if (PreferencesUtil.getVipInfo().equals(String.valueOf(2)) || PreferencesUtil.getVipInfo().equals(String.valueOf(3)))
                text_svip_price.setText("SVIP: " + mContext.getString(R.string.competitive_price) + df.format
                        (allProductList.getVipPrice()));
            else {
                text_svip_price.setText(mContext.getString(R.string.competitive_price) + df.format
                        (allProductList.getPrice()));
            }
            ImageLoaderProxy.getInstance().displayImage(allProductList.getMobileIconUrl(), image_course, 1);
            // The end date is a string holding a number that Long.parseLong converts before
            // TimeUtil.getTimeDay formats it. A non-numeric or empty string throws
            // NumberFormatException here.
            text_last_date.setText("听课有效期至：" + TimeUtil.getTimeDay(Long
                    .parseLong(allProductList.getUneffectiveDate())));
        }
    }
}
