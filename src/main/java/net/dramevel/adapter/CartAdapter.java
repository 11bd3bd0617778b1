/*
 * Lists cart courses, each with a checkbox, and keeps the screen's total-price label and
 * select-all checkbox in step with the checked items. Toggling a row writes the flag back into its
 * CourseProduct and rescans the whole list to recompute the total and the all-or-none state. It
 * then redraws the list. Both widgets come from the caller and are updated directly, so the
 * adapter and the screen share them.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.dramevel.R;
import net.dramevel.bean.CourseProduct;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.utils.imageloader.ImageLoaderProxy;

/**
 * 购物车Adapter
 */
public class CartAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CourseProduct> mData;
    private TextView mText_total_price;
    private CheckBox mCheck_box_select_all;

    public CartAdapter(Context context, ArrayList<CourseProduct> data, TextView text_total_price, CheckBox check_box_select_all) {
        this.mContext = context;
        this.mData = data;
        this.mText_total_price = text_total_price;
        this.mCheck_box_select_all = check_box_select_all;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Exactly two decimals, e.g. 12.5 is shown as 12.50.
        final DecimalFormat df = new DecimalFormat("0.00");//保留两位小数

        // A fresh row is inflated on every call, so no listener from an earlier binding is carried
        // over.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cart, parent, false);
        final CourseProduct courseProduct = mData.get(position);
        CheckBox checkbox = ViewHolder.get(convertView, R.id.checkbox);
        ImageView image_course = convertView.findViewById(R.id.image_course);
        TextView text_course_title = convertView.findViewById(R.id.text_course_title);
        TextView text_svip_price = convertView.findViewById(R.id.text_svip_price);
        TextView text_price = convertView.findViewById(R.id.text_price);
        TextView text_last_date = convertView.findViewById(R.id.text_last_date);
        text_course_title.setText(courseProduct.getName());
        text_svip_price.setText("SVIP: " + mContext.getString(R.string.competitive_price) + df.format(courseProduct.getVipPrice()));
        text_price.setText(mContext.getString(R.string.competitive_price) + df.format(courseProduct.getPrice()));
        // setFlags replaces every paint flag, which is why anti-aliasing is set together with the
        // strike-through.
        text_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        text_last_date.setText(courseProduct.getPlaybackEndTime());
        ImageLoaderProxy.getInstance().displayImage(courseProduct.getMobileIconUrl(), image_course, 1);
        // The checked state is restored before the listener is attached, so restoring it does not
        // trigger a recount.
        checkbox.setChecked(courseProduct.isChecked());

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
                boolean isAllNotChecked = true;
                boolean isAllChecked = true;
                double sum = 0;

                // The model is updated first so the scan below already sees the new state.
                courseProduct.setChecked(isChecked);
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).isChecked()) {
                        isAllNotChecked = false;
                        // The VIP info is read for each checked item. When it is "2" or "3" the
                        // VIP price is added, otherwise the regular price. E.g. two checked items
                        // priced 100 and 50, with VIP prices 80 and 40, total 150.00 or 120.00.
                        if (!PreferencesUtil.getVipInfo().equals("2")
                                && !PreferencesUtil.getVipInfo().equals("3")) {
                            sum += mData.get(i).getPrice();
                        } else {
                            sum += mData.get(i).getVipPrice();
                        }
                    } else {
                        isAllChecked = false;
                    }
                }
                // Select-all changes only when every item is checked or none is; a partial
                // selection leaves it as it was.
                if (isAllNotChecked) {
                    mCheck_box_select_all.setChecked(false);
                }
                if (isAllChecked) {
                    mCheck_box_select_all.setChecked(true);
                }

                mText_total_price.setText(String.valueOf(df.format(sum)));

                // Redraws every row from the updated models.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
