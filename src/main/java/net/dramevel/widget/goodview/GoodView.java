/*
 * A popup window that takes neither focus nor touches and holds a single TextView. show sizes the
 * window to the text plus a rise distance and places it above the anchor. It then runs a
 * move-and-fade animation on the text and dismisses the popup after the same duration. Call
 * setText before show, because the width is measured from the current text.
 */
package net.dramevel.widget.goodview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short text such as "+5" that floats up from an anchor view and fades out, then dismisses
 * itself.
 */
public class GoodView extends PopupWindow {
    private static final int DURATION = 800;
    private final TextView mTextView;
    private final int mRise;

    public GoodView(Context context) {
        super(context);
        mTextView = new TextView(context);
        mTextView.setTextColor(0xFFFF6A00);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTextView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // mRise is both the animation's travel and the extra window height, so the bottom-aligned
        // text stays inside the window as it rises.
        mRise = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
        setContentView(mTextView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
        setTouchable(false);
        setOutsideTouchable(false);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    /**
     * Shows the text centred just over the anchor and runs the float-up animation. The window is
     * tall enough to hold the whole rise.
     */
    public void show(View anchor) {
        mTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mTextView.getMeasuredWidth();
        int height = mTextView.getMeasuredHeight() + mRise;
        setWidth(width);
        setHeight(height);
        // Offsets are measured from the anchor's bottom-left corner. x centres the window on the
        // anchor, and y puts the window's bottom at the anchor's top. For example, anchor 100x50
        // and window 40x110 give x 30 and y -160.
        showAsDropDown(anchor, (anchor.getWidth() - width) / 2, -anchor.getHeight() - height);

        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(new TranslateAnimation(0, 0, 0, -mRise));
        animation.addAnimation(new AlphaAnimation(1f, 0f));
        animation.setDuration(DURATION);
        // Fill-after keeps the faded, raised state, so the text does not reappear before the popup
        // is dismissed.
        animation.setFillAfter(true);
        mTextView.startAnimation(animation);
        mTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips dismissal if the popup was already closed elsewhere.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, DURATION);
    }
}
