/*
 * The scroll offset is the layout's own scrollY. Nested scrolls from the page's list, flings
 * passed on by that list, and drags on the header all end in scrollTo, so its clamp and the
 * RefreshY report apply to every path. The indicator and pager are found by id after inflation,
 * and both must exist for the pager to be resized.
 */
package net.dramevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import net.dramevel.R;

/**
 * Vertical layout of a header (the first child), the tab indicator (id_stickynavlayout_indicator)
 * and the pager (id_stickynavlayout_viewpager). Scrolling first moves the header out of sight, so
 * the indicator sticks at the top, and only then scrolls the list inside the current page; going
 * back, the header returns once that list is at its top. The pager is as tall as the layout less
 * the indicator. Every change of the scroll offset is reported through RefreshY.
 */
public class StickyNavLayout extends LinearLayout {

    public interface RefreshY {
        void setY(int y);
    }

    private View mNav;
    private View mViewPager;
    private RefreshY mRefreshY;
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    private boolean mDragging;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setRefreshY(RefreshY refreshY) {
        mRefreshY = refreshY;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mNav = findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = findViewById(R.id.id_stickynavlayout_viewpager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mNav == null || mViewPager == null) {
            return;
        }
        // After the normal pass, the pager is measured again to the layout height less the
        // indicator: 1920 minus 120 gives 1800, so with the header gone the pager exactly fills
        // the rest.
        int pagerHeight = Math.max(0, getMeasuredHeight() - mNav.getMeasuredHeight());
        mViewPager.measure(MeasureSpec.makeMeasureSpec(mViewPager.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(pagerHeight, MeasureSpec.EXACTLY));
    }

    private int getMaxScroll() {
        // The first child is taken as the header, and its measured height is how far the layout
        // can scroll.
        return getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredHeight();
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollBy and the fling both land here. For example, with a 400-pixel header a request
        // for 520 is clamped to 400.
        y = Math.max(0, Math.min(y, getMaxScroll()));
        if (y != getScrollY()) {
            super.scrollTo(x, y);
            if (mRefreshY != null) {
                mRefreshY.setY(y);
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Finger moving up (dy > 0) hides the header until it is gone. Finger moving down shows it
        // again only once the list cannot scroll further up.
        boolean hideTop = dy > 0 && getScrollY() < getMaxScroll();
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int before = getScrollY();
            scrollBy(0, dy);
            // Only the distance the layout actually moved is marked consumed, so near a limit the
            // rest goes back to the list. For example, with 30 px left to hide and dy 50, the list
            // gets 20.
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        boolean hideTop = velocityY > 0 && getScrollY() < getMaxScroll();
        boolean showTop = velocityY < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            // Returning true takes the whole fling, so the list does not fling as well.
            fling((int) velocityY);
            return true;
        }
        return false;
    }

    /**
     * Drags on the header itself (where no child takes the touch) move the layout too.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging starts only after the finger passes the touch slop, so taps on the
                // header do not scroll.
                if (!mDragging && Math.abs(y - mLastY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    scrollBy(0, (int) (mLastY - y));
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocityY = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinFlingVelocity) {
                        // VelocityTracker reports a positive y velocity for a finger moving down,
                        // so the value is negated to match the scroll direction.
                        fling(-velocityY);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // UP falls through to here, so both UP and CANCEL end the drag and recycle the
                // tracker.
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            default:
        }
        return true;
    }

    private void fling(int velocityY) {
        // The fling is bounded to 0 through the header height.
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, getMaxScroll());
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame moves through scrollTo, keeping the clamp and the callback, and asks for
            // another frame until the scroller finishes.
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
