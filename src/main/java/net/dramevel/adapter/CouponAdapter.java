/*
 * Binds one coupon to a list row: its description, amount, campaign name and a validity line made
 * of two string resources around the start and end dates. CommonAdapter supplies the row view and
 * the item, and convert only fills in the text views.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dramevel.R;
import net.dramevel.bean.Coupon;

/**
 * 优惠券Adapter
 */
public class CouponAdapter extends CommonAdapter<Coupon> {

    public CouponAdapter(Context context, List<Coupon> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(int position, View convertView, Coupon coupon) {
        TextView text_coupon_count = ViewHolder.get(convertView, R.id.text_count);
        TextView text_coupon_title = ViewHolder.get(convertView, R.id.text_coupon_title);
        TextView text_coupon_content = ViewHolder.get(convertView, R.id.text_coupon_content);
        TextView text_coupon_date = ViewHolder.get(convertView, R.id.text_date);
        LinearLayout layout = ViewHolder.get(convertView, R.id.linear_coupon_bg);
        text_coupon_content.setText(coupon.getDescribtion());
        // The amount goes through String.valueOf because TextView.setText with an int would treat
        // it as a string resource id.
        text_coupon_count.setText(String.valueOf(coupon.getCouponAmount()));
        text_coupon_title.setText(coupon.getActiveName());
        text_coupon_date.setText(mContext.getResources().getString(R.string.can_use_time) + coupon.getEffectiveDateStart() + mContext.getResources().getString(R.string.date_to) + coupon.getEffectiveDateEnd());
    }
}
