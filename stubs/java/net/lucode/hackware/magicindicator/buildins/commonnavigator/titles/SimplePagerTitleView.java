// Stand-in for MagicIndicator's SimplePagerTitleView: a centred text title coloured by selection.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    protected int mNormalColor;
    protected int mSelectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    /** Bounds of the drawn text inside this view. */
    public Rect getContentRect() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        int textWidth = (int) getPaint().measureText(getText().toString());
        int textHeight = (int) (fm.descent - fm.ascent);
        int left = (getWidth() - textWidth) / 2;
        int top = (getHeight() - textHeight) / 2;
        return new Rect(left, top, left + textWidth, top + textHeight);
    }
}
