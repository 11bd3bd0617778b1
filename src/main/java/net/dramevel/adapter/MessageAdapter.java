/*
 * Binds each Message to a row showing its content as HTML with clickable web links, and its date
 * formatted as yyyy-MM-dd HH:mm:ss.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.dramevel.R;
import net.dramevel.bean.Message;
import net.dramevel.utils.Logger;
import net.dramevel.utils.TimeUtil;

public class MessageAdapter extends CommonAdapter<Message> {

    public MessageAdapter(Context context, List datas, int layoutID) {
        super(context, datas, layoutID);
    }

    @Override
    public void convert(int position, View convertView, Message message) {
        Logger.d("MessageAdapter content---" + message.toString());
        TextView text_content = ViewHolder.get(convertView, R.id.text_content);
        TextView text_time = ViewHolder.get(convertView, R.id.text_time);
        text_content.setText(Html.fromHtml(message.getContent()));
        // Runs after setText, so it scans the rendered HTML text for web URLs.
        Linkify.addLinks(text_content, Linkify.WEB_URLS);
        // getDate must hold epoch milliseconds as digits; otherwise parseLong throws
        // NumberFormatException.
        text_time.setText(TimeUtil.Millisecond2Date(Long.parseLong(message.getDate()), "yyyy-MM-dd HH:mm:ss"));

    }

}
