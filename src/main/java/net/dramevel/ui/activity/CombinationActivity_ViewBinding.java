/*
 * Finds the LinearLayout with id linear_combination for CombinationActivity.mLinear_combination
 * and clears that field again on unbind.
 */
package net.dramevel.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dramevel.R;

public class CombinationActivity_ViewBinding implements Unbinder {
    private CombinationActivity target;

    @UiThread
    public CombinationActivity_ViewBinding(CombinationActivity target) {
        // Looks the view up from the window's decor view, so the whole content tree is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CombinationActivity_ViewBinding(CombinationActivity target, View source) {
        this.target = target;

        // Throws an exception naming the field if the view is missing or of another type.
        target.mLinear_combination = Utils.findRequiredViewAsType(source, R.id.linear_combination, "field 'mLinear_combination'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CombinationActivity target = this.target;
        // The target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLinear_combination = null;
    }
}
