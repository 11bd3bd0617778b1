/*
 * Shows a sized, reusable alert with a title, a message, an optional extra message line and up to
 * two buttons. Each constructor sets the layout, sizes the window through setProperty and looks up
 * the views. The show overloads set only the non-empty texts, attach listeners, hide the right
 * button for single-button use and then display the dialog. close dismisses it from any thread.
 * Texts and visibility from an earlier show stay on the views.
 */
package net.dramevel.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;

import java.util.ArrayList;

import net.dramevel.R;

public class CustomAlertDialog extends Dialog {
    private Activity mActivity;
    private TextView mTextTitle;
    private TextView mTxtMessage;
    private Button mLeftBtn;
    private Button mRightBtn;
    private TextView mTextMessageOne;

    /**
     * Window height as a fraction of the display height. The value 0 means the default of 0.3.
     */
    public double mHeight;

    private ArrayList<String> list = new ArrayList<String>();

    public CustomAlertDialog(Context context) {
        super(context, R.style.NormalDialog);
        // The context must be an Activity: the cast throws otherwise, and close needs it for
        // runOnUiThread and isFinishing.
        this.mActivity = (Activity) context;
        setContentView(R.layout.layout_dialog);
        setProperty();
        mTextTitle = findViewById(R.id.dlg_title);
        mTxtMessage = findViewById(R.id.dlg_message);
        mLeftBtn = findViewById(R.id.left_btn);
        mRightBtn = findViewById(R.id.right_btn);

        mTextMessageOne= findViewById(R.id.text_message);
    }

    /**
     * height is a fraction of the display, for example 0.5 for half its height.
     */
    public CustomAlertDialog(Context context,double height) {
        super(context, R.style.NormalDialog);
        this.mActivity = (Activity) context;
        setContentView(R.layout.layout_dialog);
        // This is assigned before setProperty because setProperty reads it. Otherwise the 0.3
        // default would apply.
        this.mHeight=height;
        setProperty();
        mTextTitle = findViewById(R.id.dlg_title);
        mTxtMessage = findViewById(R.id.dlg_message);
        mLeftBtn = findViewById(R.id.left_btn);
        mRightBtn = findViewById(R.id.right_btn);

        mTextMessageOne= findViewById(R.id.text_message);

    }

    public void show(int titleTextRes, int messageTextRes, int leftBtnTextRes, View.OnClickListener leftBtnOnClickListener, int rightBtnTextRes, View.OnClickListener rightBtnOnClickListener) {
        // Only the right button maps id 0 to an empty string, which keeps its layout text. The
        // other ids must be real string resources.
        show(mActivity.getString(titleTextRes), mActivity.getString(messageTextRes), mActivity.getString(leftBtnTextRes), leftBtnOnClickListener, rightBtnTextRes == 0 ? ""
                : mActivity.getString(rightBtnTextRes), rightBtnOnClickListener);
    }

    public void show(String titleText, String messageText, String leftBtnText, View.OnClickListener leftBtnOnClickListener, String rightBtnText, View.OnClickListener rightBtnOnClickListener) {
        // An empty or null text leaves the view's current text, which may come from the layout or
        // from an earlier call.
        if (!TextUtils.isEmpty(titleText)) {
            mTextTitle.setText(titleText);
        }
        if (!TextUtils.isEmpty(messageText)) {
            mTxtMessage.setText(messageText);
        }
        if (!TextUtils.isEmpty(leftBtnText)) {
            mLeftBtn.setText(leftBtnText);
        }
        mLeftBtn.setOnClickListener(leftBtnOnClickListener);
        if (!TextUtils.isEmpty(rightBtnText)) {
            mRightBtn.setText(rightBtnText);
        }
        // A null listener hides the right button. Nothing in this method makes it visible again.
        if (rightBtnOnClickListener==null){
            mRightBtn.setVisibility(View.GONE);
        }
        mRightBtn.setOnClickListener(rightBtnOnClickListener);

        // This class extends Dialog, so the check is true and the dialog is shown through
        // VdsAgent.showDialog.
        if (!(this instanceof Dialog)) {
            super.show();
        }else {
            VdsAgent.showDialog(this);
        }
    }

    /**
     * 单按钮对话框：设置按钮文字时隐藏右侧按钮
     */
   public void show(String titleText, String messageText, String btnText, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(titleText)) {
            mTextTitle.setText(titleText);
        }
        if (!TextUtils.isEmpty(messageText)) {
            mTxtMessage.setText(messageText);
        }
        // The right button is hidden only when btnText is non-empty. With empty text, both buttons
        // keep their current state.
        if (!TextUtils.isEmpty(btnText)) {
            mLeftBtn.setText(btnText);
            mRightBtn.setVisibility(View.GONE);
        }
       // A null listener keeps whatever listener the left button already has.
       if (onClickListener!=null){
           mLeftBtn.setOnClickListener(onClickListener);
       }
        if (!(this instanceof Dialog)) {
            super.show();
        }else {
            VdsAgent.showDialog(this);
        }
    }
    public void show(String titleText, String messageOne,String messageText, String btnText, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(titleText)) {
            mTextTitle.setText(titleText);
        }
        if (!TextUtils.isEmpty(messageOne)) {
            // The extra line is made visible only for non-empty messageOne, so its visibility
            // otherwise stays as the layout or an earlier call left it.
            mTextMessageOne.setVisibility(View.VISIBLE);
            mTextMessageOne.setText(messageOne);
        }
        if (!TextUtils.isEmpty(messageText)) {
            mTxtMessage.setText(messageText);
        }
        if (!TextUtils.isEmpty(btnText)) {
            mLeftBtn.setText(btnText);
            mRightBtn.setVisibility(View.GONE);
        }
       if (onClickListener!=null){
           mLeftBtn.setOnClickListener(onClickListener);
       }
        if (!(this instanceof Dialog)) {
            super.show();
        }else {
            VdsAgent.showDialog(this);
        }
    }
    public void close() {
        // Nothing is done once the Activity is finishing. Otherwise the dismiss is posted to the
        // UI thread, so close can be called from a background thread.
        if (!mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checking isShowing skips the dismiss when the dialog is already hidden.
                    if (CustomAlertDialog.this.isShowing()){
                        CustomAlertDialog.this.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 将Dialog窗口类型设为系统提示窗口
     */
    public void setCanShowInService() {
        // The platform requires the system-alert-window permission for this window type. The type
        // has to be set before show.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    private void setProperty() {

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            Display d = getWindow().getWindowManager().getDefaultDisplay();
            // 设置Dialog宽度
            p.width = (int) (d.getWidth() * 0.7);
            // Example: on a 1080x1920 display the width is 756, and the height is 576 with mHeight
            // 0, or 960 with mHeight 0.5.
            if (mHeight == 0) {
                // 设置Dialog高度
                p.height = (int) (d.getHeight() * 0.3);
            } else {
                // 设置Dialog高度
                p.height = (int) (d.getHeight() * mHeight);
            }
            // The window may be null, and then the dialog keeps the size from its style.
            window.setAttributes(p);
        }
    }
}
