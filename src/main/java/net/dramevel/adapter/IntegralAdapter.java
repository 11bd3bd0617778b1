package net.dramevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.dramevel.R;
import net.dramevel.bean.Integral;

/**
 * 财富Adapter
 */
public class IntegralAdapter extends CommonAdapter<Integral>{
    public IntegralAdapter(Context context, List<Integral> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(int position, View convertView, Integral integral) {
        TextView text_name = ViewHolder.get(convertView,R.id.text_name);
        TextView text_time = ViewHolder.get(convertView,R.id.text_time);
        TextView text_count = ViewHolder.get(convertView,R.id.text_count);
        text_name.setText(integral.getGoodsName());
        text_time.setText(integral.getTs());
        // A null total clears text_count. The total must be a plain integer string for
        // parseInt. Positive totals get a plus sign: "15" shows "+15", while "-3" and "0" show as
        // given.
        if (integral.getIntegraltotal()!=null){
            int count = Integer.parseInt(integral.getIntegraltotal());
            if (count>0){
                text_count.setText("+" + integral.getIntegraltotal());
            }else {
                text_count.setText(integral.getIntegraltotal());
            }
        } else {
            text_count.setText("");
        }
    }

}
