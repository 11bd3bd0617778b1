/*
 * Draws a rounded bar under a title of a MagicIndicator strip. onPositionDataProvide supplies each
 * title's content bounds, and onPageScrolled blends the bar's left and right edges between the
 * current title and the next. onDraw paints the bar along the bottom edge of the view.
 */
package net.dramevel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

/**
 * MagicIndicator indicator that draws a rounded bar under the current title's text and slides it
 * towards the next title while the pager scrolls.
 */
public class DrawableIndicator extends View implements IPagerIndicator {
    private final GradientDrawable mDrawable = new GradientDrawable();
    private final int mBarHeight;
    private List<PositionData> mPositions;
    private int mLeft;
    private int mRight;
    private int mSelected;

    public DrawableIndicator(Context context) {
        super(context);
        mBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mDrawable.setColor(0xFFFF6A00);
        // A corner radius of half the bar height gives fully round ends.
        mDrawable.setCornerRadius(mBarHeight / 2f);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositions == null || mPositions.isEmpty()) {
            return;
        }
        // Both indices are clamped into the list, so on the last page "next" is the same title and
        // the bar stops there.
        PositionData current = mPositions.get(Math.min(Math.max(position, 0), mPositions.size() - 1));
        PositionData next = mPositions.get(Math.min(Math.max(position + 1, 0), mPositions.size() - 1));
        // Linear blend: with current content 100 to 200, next 300 to 420 and offset 0.5, the bar
        // runs from 200 to 310.
        mLeft = (int) (current.mContentLeft + (next.mContentLeft - current.mContentLeft) * positionOffset);
        mRight = (int) (current.mContentRight + (next.mContentRight - current.mContentRight) * positionOffset);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Only remembered so the bar can be placed when new position data arrives.
        mSelected = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositions = dataList;
        // Snaps the bar to the selected title with offset 0, so it appears before any scroll.
        onPageScrolled(mSelected, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Empty or inverted bounds draw nothing; before any data both edges are 0.
        if (mRight <= mLeft) {
            return;
        }
        mDrawable.setBounds(mLeft, getHeight() - mBarHeight, mRight, getHeight());
        mDrawable.draw(canvas);
    }
}
