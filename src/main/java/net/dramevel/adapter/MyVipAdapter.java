/*
 * Shows each membership card as a row: the background is picked from the card level and the text
 * is the membership end date.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.dramevel.R;
import net.dramevel.bean.SvipList;

public class MyVipAdapter extends CommonAdapter<SvipList> {

    public MyVipAdapter(Context context, List<SvipList> datas, int layoutItemID) {
        super(context, datas, layoutItemID);
    }

    @Override
    public void convert(int position, View convertView, SvipList svipList) {
        RelativeLayout relative_vip_bg = ViewHolder.get(convertView, R.id.relative_vip_bg);
        TextView text_vip_date = ViewHolder.get(convertView, R.id.text_vip_date);

        // Level 1 uses the VIP background and level 2 the SVIP one; any other level sets no
        // background in this method.
        if (svipList.getCardLevel() == 1) {
            relative_vip_bg.setBackgroundResource(R.drawable.bg_my_vip);
        } else if (svipList.getCardLevel() == 2) {
            relative_vip_bg.setBackgroundResource(R.drawable.bg_my_svip);
        }


        text_vip_date.setText(svipList.getUserVipEndDate());

    }
}
