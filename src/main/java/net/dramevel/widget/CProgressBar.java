/*
 * Progress bar fixed to determinate mode with a range of 0 to 100. These are set after the super
 * constructor, so they override any max or indeterminate value given in XML.
 */
package net.dramevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal download progress bar, 0 to 100.
 */
public class CProgressBar extends ProgressBar {

    public CProgressBar(Context context, AttributeSet attrs) {
        // Uses the platform horizontal style as the default, so the XML needs no style attribute.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public CProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(false);
        setMax(100);
    }
}
