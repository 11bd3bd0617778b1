/*
 * Shows each bound third-party account as a row, picking a label and an icon from the record's
 * domain string. getPlatform returns that same domain for a position, so a tapped row can be
 * traced back to its platform.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.dramevel.R;
import net.dramevel.bean.BindMessage;

/**
 * 已绑定列表Adapter
 */
public class BindingMessageAdapter extends CommonAdapter<BindMessage> {

    public BindingMessageAdapter(Context context, List<BindMessage> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(int position, View convertView, BindMessage bindMessage) {
        // The domain match is exact and case-sensitive, so "WeiXin" must keep its capitals. A
        // domain matching none of the four branches sets nothing, so the row keeps the text and
        // icon it last showed if it was recycled.
        ImageView image_platform = ViewHolder.get(convertView, R.id.image_platform);
        TextView text_platform_name = ViewHolder.get(convertView, R.id.text_platform_name);
        if (bindMessage.getDomain().equals("qq")) {//腾讯QQ
            text_platform_name.setText("腾讯QQ");
            image_platform.setImageResource(R.drawable.icon_binding_qq);
        } else if (bindMessage.getDomain().equals("baidu")) {//百度
            text_platform_name.setText("百度");
            image_platform.setImageResource(R.drawable.icon_binding_baidu);
        } else if (bindMessage.getDomain().equals("sinaweibo")) {//新浪微博
            text_platform_name.setText("新浪微博");
            image_platform.setImageResource(R.drawable.icon_binding_weibo);
        } else if (bindMessage.getDomain().equals("WeiXin")) {//微信
            text_platform_name.setText("微信");
            image_platform.setImageResource(R.drawable.icon_binding_weixin);
        }
    }

    public String getPlatform(int position) {
        return mDatas.get(position).getDomain();
    }

}
