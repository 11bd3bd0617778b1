/*
 * Binds one course of a combined package into the order-item layout: title, two-decimal price,
 * validity end and cover image. The SVIP price and the divider are always hidden.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import net.dramevel.R;
import net.dramevel.bean.CoursePromotion;
import net.dramevel.utils.imageloader.ImageLoaderProxy;

/**
 * 组合课程Adapter
 */
public class CombinationAdapter extends CommonAdapter<CoursePromotion> {

    public CombinationAdapter(Context context, List<CoursePromotion> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(int position, View convertView, CoursePromotion coursePromotion) {
        // A price of 199 is shown as 199.00.
        DecimalFormat df = new DecimalFormat("0.00");//保留两位小数

        ImageView image_order_course = ViewHolder.get(convertView, R.id.image_order_course);
        TextView text_title = ViewHolder.get(convertView, R.id.text_title);
        TextView text_svip_price = ViewHolder.get(convertView, R.id.text_svip_price);
        TextView text_price = ViewHolder.get(convertView, R.id.text_price);
        TextView text_date = ViewHolder.get(convertView, R.id.text_date);
        LinearLayout linear_divider = ViewHolder.get(convertView, R.id.linear_divider);//分割线

        text_title.setText(coursePromotion.getName());
        // Both views are hidden on every bind, and nothing here makes them visible again.
        text_svip_price.setVisibility(View.GONE);
        linear_divider.setVisibility(View.GONE);
        text_price.setText(mContext.getString(R.string.competitive_price) + df.format(coursePromotion.getPrice()));
        // The end time follows the fixed prefix exactly as returned, without reformatting.
        text_date.setText("有效期至：" + coursePromotion.getPlaybackEndTime());
        // The image URL and the third argument of 1 are passed the same way as in the other course
        // adapters.
        ImageLoaderProxy.getInstance().displayImage(coursePromotion.getMobileIconUrl(), image_order_course, 1);
    }
}
