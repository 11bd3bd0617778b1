/*
 * Holds a RecyclerView row's title and summary TextViews, looked up once when the holder is
 * created.
 */
package net.dramevel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.dramevel.R;

public class TextViewHolder extends RecyclerView.ViewHolder {
    private final TextView textView;
    /**
     * Public so adapters can set the summary directly. The title can only be set through setTitle.
     */
    public final TextView text_summary;

    public TextViewHolder(View v) {
        super(v);
        textView = v.findViewById(R.id.textview);
        text_summary = v.findViewById(R.id.text_summary);
    }

    public void setTitle(String title) {
        textView.setText(title);
    }
}
