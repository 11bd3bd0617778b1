/*
 * Receives JPush broadcasts and branches on the intent action. Registration, custom message,
 * notification arrival and rich-push callbacks are only logged, and connection changes log the new
 * state. When a notification is tapped, the open is reported to JPush. Then either a tab-switch
 * broadcast goes to a MainActivity that is already on top, or MainActivity is started in a new
 * task with the push extras, and both paths send a second broadcast. printBundle supplies the
 * extras text for the first log line, and processCustomMessage is the hook called for custom
 * messages.
 */
package net.dramevel.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

import net.dramevel.ui.activity.MainActivity;
import net.dramevel.utils.Logger;
import net.koolearn.lib.net.Utils.LogUtil;

public class PushReceiver extends BroadcastReceiver{
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// The extras are formatted before the action is checked, so every action, including
		// unhandled ones, logs its full bundle.
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			LogUtil.d("JPush", "JPushInterface  ACTION_NOTIFICATION_OPENED");
			// Reports the open to JPush with the message id carried in the extras.
			JPushInterface.reportNotificationOpened(context,bundle.getString(JPushInterface.EXTRA_MSG_ID));
			ActivityManager manager=(ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			// Only the first running task is read. Its top activity decides between switching a
			// tab in the open MainActivity and starting MainActivity; with no task (no screen open) it starts.
			List<ActivityManager.RunningTaskInfo> tasks=manager.getRunningTasks(1);
			// topActivity gives the fully qualified class name, so the comparison below needs the
			// full package path. An empty task list gives an empty string, which never matches and
			// leads to the start branch.
			String topActivityName=tasks.isEmpty() ? "" : tasks.get(0).topActivity.getClassName();
			Logger.d("JPushInterface context---"+topActivityName);
			if (topActivityName.equals("net.dramevel.ui.activity.MainActivity")) {
				Intent intent_main = new Intent();
				// This extra and the custom action are what an open MainActivity receives to
				// switch tabs; no activity is started on this path.
				intent_main.putExtra("jump_to_main", 1);
				intent_main.setAction("jump_tab_action_aike");
				context.sendBroadcast(intent_main);
			}
			else{
				Intent i = new Intent(context, MainActivity.class);
	            i.putExtra("push_my_course", true);
	            // All push extras are copied onto the start intent next to the push_my_course
	            // flag.
	            i.putExtras(bundle); 
	            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an
	            // activity.
	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(i);
			}
			// Sent after either branch, so listeners get it whether MainActivity was already on
			// top or was just started.
			context.sendBroadcast(new Intent("JPushInterfaceActivityMain"));			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {	
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);  
            Log.e(TAG, "[" + "MyReceiver" + "]" + intent.getAction() +" connected state change to "+connected);
        } 
		else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}		
	}
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// Bundle.getString returns null for values that are not strings, so keys such as the
			// int notification id print as value:null.
			sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
		}
		return sb.toString();
	}	
	private void processCustomMessage(Context context, Bundle bundle) {
		
	}
}
