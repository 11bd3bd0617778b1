/*
 * Binds each day of a live-broadcast calendar: the last two characters of its date, a weekday
 * label, a highlight for the checked position and a dot when the day has a live session.
 * setPosition only stores the checked index and does not refresh the list. The new highlight
 * appears only once the rows are bound again.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dramevel.R;
import net.dramevel.bean.LiveCalendar;

/**
 * 直播日历Adapter
 */
public class CalendarAdapter extends CommonAdapter<LiveCalendar> {

    /**
     * Index of the highlighted day, starting at the first row.
     */
    private int mCheckPosition = 0;

    public CalendarAdapter(Context context, List<LiveCalendar> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public LiveCalendar getLiveCalendar(int position) {
        return mDatas.get(position);
    }

    @Override
    public void convert(int position, View convertView, LiveCalendar liveCalendar) {
        TextView text_date = ViewHolder.get(convertView, R.id.text_date);
        TextView text_zhou = ViewHolder.get(convertView, R.id.text_zhou);
        ImageView img_calendar_point = ViewHolder.get(convertView, R.id.img_calendar_point);
        LinearLayout linear_calendar = ViewHolder.get(convertView, R.id.linear_calendar);

        String date = liveCalendar.getCurrentDate();
        // Keeps only the final two characters as the day number; a date string shorter than two
        // characters makes substring throw.
        text_date.setText(date.substring(date.length() - 2, date.length()));

        // Both branches set the background and both text colours because a recycled row would
        // otherwise keep the styling of the day it showed before.
        if (position == mCheckPosition) {
            linear_calendar.setBackgroundResource(R.drawable.bg_calendar_today);
            text_date.setTextColor(mContext.getResources().getColor(R.color.white));
            text_zhou.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            linear_calendar.setBackgroundResource(R.drawable.bg_calendar);
            text_date.setTextColor(mContext.getResources().getColor(R.color.black));
            text_zhou.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        String zhou = null;
        // The first row is always labelled as today whatever its code. Other rows map codes 1 to 7
        // onto Sunday through Saturday, so code 2 gives Monday; any other code leaves the label
        // null.
        if (position == 0) {
            zhou = "今天";
        } else if (position != 0) {
            switch (liveCalendar.getCode()) {
                case 7:
                    zhou = "周六";
                    break;
                case 6:
                    zhou = "周五";
                    break;
                case 5:
                    zhou = "周四";
                    break;
                case 4:
                    zhou = "周三";
                    break;
                case 3:
                    zhou = "周二";
                    break;
                case 2:
                    zhou = "周一";
                    break;
                case 1:
                    zhou = "周日";
                    break;
            }
        }

        text_zhou.setText(zhou);

        // Only a getExitLive value of exactly 1 shows the dot; every other value hides it.
        if (liveCalendar.getExitLive() == 1) {
            img_calendar_point.setVisibility(View.VISIBLE);
        } else {
            img_calendar_point.setVisibility(View.GONE);
        }
    }

    public void setPosition(int position) {
        mCheckPosition = position;
    }
}
