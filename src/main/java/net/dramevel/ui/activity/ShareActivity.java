/*
 * Offers to share the current course to a WeChat chat or to WeChat Moments, or to cancel; every
 * choice closes the screen. Sharing builds a web page message from the course held in
 * CourseInformationActivity.mCourseInformation. It adds a thumbnail from a bundled drawable and
 * sends the message through the IWXAPI client registered in onCreate.
 */
package net.dramevel.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.dramevel.R;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.ToastUtil;
import net.dramevel.utils.wxpay.Util;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_share_wechat)
    TextView mText_share_wechat;
    @BindView(R.id.tv_share_wechatmoments)
    TextView mText_share_wechatmoments;
    @BindView(R.id.btn_share_cancel)
    LinearLayout mLinear_share_cancel;
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        mText_share_wechat.setOnClickListener(this);
        mText_share_wechatmoments.setOnClickListener(this);
        mLinear_share_cancel.setOnClickListener(this);
        // The client is created and registered with the same app id before any click can call
        // wechatShare.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_share_wechat:
                // flag 0 shares to a chat. wechatShare treats any other value, here 1, as Moments.
                wechatShare(0);
                finish();
                break;
            case R.id.tv_share_wechatmoments:
                wechatShare(1);
                finish();
                break;
            case R.id.btn_share_cancel:
                finish();
                // finish() only schedules closing, so the toast is still shown after it.
                ToastUtil.showToast(this, "分享已取消");
                break;
            default:
        }
    }

    private void wechatShare(int flag) {
        // If WeChat is not installed, nothing is sent and only a toast is shown. The caller still
        // finishes the activity.
        if(wxApi.isWXAppInstalled()) {
            WXWebpageObject webpage = new WXWebpageObject();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // Without course information the message has no URL, title or description. The
            // thumbnail is still attached and the request is still sent.
            if (CourseInformationActivity.mCourseInformation != null) {
                webpage.webpageUrl = APIProtocol.WEBPAGEURL + CourseInformationActivity.mCourseInformation.getProductId();
                msg.title = CourseInformationActivity.mCourseInformation.getName();
                msg.description = "主讲："+ CourseInformationActivity.mCourseInformation.getHallName();
            }
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.picture_share);
            // The drawable is scaled to 150 by 150 pixels before it is turned into the thumbnail
            // bytes.
            Bitmap bm = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            msg.thumbData = Util.bmpToByteArray(bm, true);

            SendMessageToWX.Req req = new  SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction string.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } else {
            ToastUtil.showToast(this, "您还没有安装微信");
        }
    }
}
