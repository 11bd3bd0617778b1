package net.dramevel.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Title strip for a ViewPager: a tapped title selects its page. The underline still follows the
 * owner's scroll(position, offset) calls.
 */
public class ViewPagerIndicator extends SimpleViewPagerIndicator {
    private ViewPager mViewPager;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        scroll(viewPager.getCurrentItem(), 0);
    }

    @Override
    protected void onTitleAdded(TextView title, final int position) {
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(position);
                }
            }
        });
    }
}
