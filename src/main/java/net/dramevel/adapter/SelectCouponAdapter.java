/*
 * Shows coupons for selection, allowing at most one checked at a time. The checked flag lives on
 * each Coupon bean, not in the adapter. changeSelector updates those flags and then redraws the
 * list. convert reads the flag to pick the highlighted or plain background and text colours.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dramevel.R;
import net.dramevel.bean.Coupon;

public class SelectCouponAdapter extends CommonAdapter<Coupon> {
    /**
     * Holds the last position passed to changeSelector, starting at -1 for none. It is not cleared
     * when a coupon is toggled off, so it can name a position that is no longer checked.
     */
    int selected = -1;


    public SelectCouponAdapter(Context context, List<Coupon> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    /**
     * 切换该项的选中状态，其余项取消选中
     */
    public void changeSelector(int position) {
        if (selected != position) {
            selected = position;
        }
        // Unchecks every other coupon first, so at most one remains checked after the toggle
        // below.
        for (int i = 0; i < mDatas.size(); i++) {
            if (i != position)
                mDatas.get(i).setIsChecked(false);
        }
        // Toggles the tapped coupon. Tapping a checked coupon unchecks it and leaves none
        // selected. Tapping coupon 1 while coupon 2 is checked leaves only coupon 1 checked.
        // position must be inside mDatas, or get throws IndexOutOfBoundsException.
        mDatas.get(position).setIsChecked(!mDatas.get(position)
                .isChecked());
        // The list redraws so convert can restyle every visible row from the updated flags.
        this.notifyDataSetChanged();
    }

    @Override
    public void convert(int position, View convertView, Coupon coupon) {
        TextView text_coupon_count = ViewHolder.get(convertView, R.id.text_count);
        TextView text_coupon_title = ViewHolder.get(convertView, R.id.text_coupon_title);
        TextView text_coupon_content = ViewHolder.get(convertView, R.id.text_coupon_content);
        TextView text_coupon_date = ViewHolder.get(convertView, R.id.text_date);
        LinearLayout mLinear_coupon_bg = ViewHolder.get(convertView, R.id.linear_coupon_bg);
        // 是否选择优惠券
        if (coupon.isChecked()) {
            mLinear_coupon_bg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.coupon_focus));
            text_coupon_content.setTextColor(mContext.getResources().getColor(R.color.white));
            text_coupon_count.setTextColor(mContext.getResources().getColor(R.color.white));
            text_coupon_title.setTextColor(mContext.getResources().getColor(R.color.white));
            text_coupon_date.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            mLinear_coupon_bg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_coupon));
            text_coupon_content.setTextColor(mContext.getResources().getColor(R.color.coupon_text_color));
            text_coupon_count.setTextColor(mContext.getResources().getColor(R.color.price_text_color));
            text_coupon_title.setTextColor(mContext.getResources().getColor(R.color.black));
            text_coupon_date.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        text_coupon_content.setText(coupon.getDescribtion());
        // The amount is shown through String.valueOf, without any decimal formatting.
        text_coupon_count.setText(String.valueOf(coupon.getCouponAmount()));
        text_coupon_title.setText(coupon.getActiveName());
        // Builds "can use time" + start + "to" + end from two string resources and the coupon's
        // raw start and end values.
        text_coupon_date.setText(mContext.getResources().getString(R.string
                .can_use_time) + coupon.getEffectiveDateStart() + mContext.getResources().getString(R.string
                .date_to) + coupon.getEffectiveDateEnd());
    }
}
