// Stand-in for GrowingIO's tracking agent (com.growingio.android.sdk.agent.VdsAgent): tracking calls do nothing, show/get calls pass through.
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.text.Editable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

public class VdsAgent {

    /**
     * Empty, as are the other hooks down to setFragmentUserVisibleHint, so unlike GrowingIO no
     * click, check, item or fragment event is ever recorded.
     */
    public static void onClick(Object listener, View view) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean isChecked) {
    }

    public static void onCheckedChanged(Object listener, RadioGroup group, int checkedId) {
    }

    public static boolean onGroupClick(Object listener, ExpandableListView parent, View view, int groupPosition, long id) {
        return false;
    }

    public static void handleClickResult(Object result) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void onFragmentPause(Object fragment) {
    }

    public static void onFragmentResume(Object fragment) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    /** The field's text, or null for a null field. */
    public static Editable trackEditTextSilent(EditText editText) {
        return editText == null ? null : editText.getText();
    }

    public static void showAtLocation(PopupWindow popupWindow, View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public static void showToast(Toast toast) {
        toast.show();
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
        webView.setWebChromeClient(client);
    }
}
