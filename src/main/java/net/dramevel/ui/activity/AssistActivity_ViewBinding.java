/*
 * Butter Knife binding for AssistActivity: the constructor looks up the web view and the layout by
 * id and assigns them to the activity's fields. unbind clears them again and may run only once.
 */
package net.dramevel.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dramevel.R;

/**
 * Binds the @BindView fields of AssistActivity by id and clears them again in unbind.
 */
public class AssistActivity_ViewBinding implements Unbinder {
  private AssistActivity target;

  @UiThread
  public AssistActivity_ViewBinding(AssistActivity target) {
    // Without an explicit root, the activity's decor view serves as the tree to search, so the ids
    // must be inside the activity's own layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssistActivity_ViewBinding(AssistActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, naming the
    // field in the message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.mRelative_free = Utils.findRequiredViewAsType(source, R.id.relative_free, "field 'mRelative_free'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssistActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mRelative_free = null;
  }
}
