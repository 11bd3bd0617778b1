/*
 * setTitles builds one evenly weighted TextView per title and calls onTitleAdded so subclasses can
 * attach behaviour. scroll stores the page position and fraction, recolours the titles and
 * requests a redraw. dispatchDraw then paints the underline over the children from those two
 * stored values. Because the values persist, titles set later start at the last scrolled place.
 */
package net.dramevel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal-width titles with an underline under the current one. The owner drives the
 * underline from its pager's onPageScrolled through scroll(position, offset).
 */
public class SimpleViewPagerIndicator extends LinearLayout {
    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_SELECTED = 0xFFFF6A00;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineHeight;
    private TextView[] mTitleViews = new TextView[0];
    private int mPosition;
    private float mOffset;

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mPaint.setColor(COLOR_SELECTED);
        mLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setTitles(String[] titles) {
        removeAllViews();
        mTitleViews = new TextView[titles.length];
        for (int i = 0; i < titles.length; i++) {
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setText(titles[i]);
            // Width 0 with weight 1 splits the row evenly, which the tabWidth calculation in
            // dispatchDraw relies on.
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTitleViews[i] = title;
            onTitleAdded(title, i);
        }
        // Reapplies the stored position so the new titles get their colours.
        scroll(mPosition, mOffset);
    }

    /**
     * Moves the underline to tabWidth * (position + offset) and highlights the nearer title.
     */
    public void scroll(int position, float offset) {
        mPosition = position;
        mOffset = offset;
        // Past halfway the next title lights up: position 1 with offset 0.6 selects title 2, while
        // offset 0.5 keeps title 1.
        int selected = offset > 0.5f ? position + 1 : position;
        for (int i = 0; i < mTitleViews.length; i++) {
            mTitleViews[i].setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    protected void onTitleAdded(TextView title, int position) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // With no titles nothing is drawn, which also avoids dividing the width by zero.
        if (mTitleViews.length == 0) {
            return;
        }
        // For example, width 900 with three titles gives tabWidth 300; position 1 and offset 0.5
        // draw the line from 450 to 750.
        float tabWidth = getWidth() / (float) mTitleViews.length;
        float left = tabWidth * (mPosition + mOffset);
        canvas.drawRect(left, getHeight() - mLineHeight, left + tabWidth, getHeight(), mPaint);
    }
}
