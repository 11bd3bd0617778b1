/*
 * Opens one of three player activities, passing the caller's RoomParams in the launch Intent and
 * asking for a result under CLASSSTATUSRESULT. startClass and startPlayBackClass share the static
 * BaseClassParams.isPlayGK flag and return -1 while it is set. startClass asks a server for the
 * class mode on a worker thread through getActivityClass and getClassMode. It then posts the
 * chosen activity class to a Handler that starts it on the caller's thread.
 */
package com.widget.Interface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gkdemo.gksdk.R;
import com.rtmp.BaseClass.BaseClassParams;
import com.utils.ToolsUtils;
import com.utils.UIUtils;
import com.widget.KooLiveVerMainActivity;
import com.widget.KooMainActivity;
import com.widget.KooVodMainActivity;

public class RoomUtils {

	/**
	 * Request code passed to every startActivityForResult here, so the caller's onActivityResult
	 * sees requestCode 256 for any room.
	 */
	public static int CLASSSTATUSRESULT = 256;

	/**
	 * 
	 * @param context
	 * @param params
	 *            登录到直播间的参数
	 * @return 返回值 0表示成功点击 -1表示重复点击
	 */
	public static int startClass(final Activity context,
			final RoomParams params) {

		if (BaseClassParams.isPlayGK) {
			return -1;
		} else {
			BaseClassParams.isPlayGK = true;
		}

		final String classid = params.classId;
		
		// Built on the calling thread, so it binds to that thread's Looper; startClass must run on
		// a thread that has one, such as the main thread.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Must match the what value the worker thread sets below; msg.obj carries the
				// activity class it chose.
				case 1048577:
					Intent intent = new Intent(context, (Class<?>) msg.obj);
					Bundle bundle = new Bundle();
					bundle.putSerializable(RoomParams.SERIAL_KEY, params);
					intent.putExtras(bundle);
					context.startActivityForResult(intent, CLASSSTATUSRESULT);
				}
			}
		};

		// 在后台线程查询课堂模式，再回到主线程启动对应的直播间
		new Thread(new Runnable() {

			@Override
			public void run() {
				Class activityClass = getActivityClass(classid);
				Message msg = new Message();
				msg.obj = activityClass;
				msg.what = 1048577;
				handler.sendMessage(msg);
			}
		}).start();

		// Returns before any activity is started; the launch happens later, when the handler
		// receives the message.
		return 0;
	}

	/**
	 * 
	 * @param context
	 * @param params
	 *            登录参数
	 * @return 返回值 0表示成功点击 -1表示重复点击 1表示网络错误
	 */
	public static int startPlayBackClass(final Activity context,
			final RoomParams params) {

		if (BaseClassParams.isPlayGK) {
			return -1;
		} else {
			BaseClassParams.isPlayGK = true;
		}

		// Because && binds tighter than ||, the network is checked when params is null, or when p
		// is set and playMode is not local; for example, local play with p set starts without a
		// check.
		if ((params == null || params.p != null
				&& params.playMode != RoomParams.PLAY_MODE_LOCAL)
				&& !ToolsUtils.isNetworkAvailable(context)) {
			UIUtils.showToastMessage(context, R.string.loginerr1,
					Toast.LENGTH_LONG);
			// Nothing was started, so the next tap may try again.
			BaseClassParams.isPlayGK = false;
			return 1;
		}

		BaseClassParams.isPlayGK = true;

		Intent intent = new Intent(context, KooVodMainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(RoomParams.SERIAL_KEY, params);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, CLASSSTATUSRESULT);

		return 0;

	}

	/**
	 * 旧的直播间。 启动Koo普通的直播播放器。
	 * 
	 * @param context
	 * @param params
	 *            直播间参数
	 * @return 返回值 0表示成功 1表示网络错误
	 */
	public static int startForNormal(final Activity context,
			final RoomParams params) {

		// Neither checks nor sets BaseClassParams.isPlayGK; only network availability gates the
		// start.
		if (!ToolsUtils.isNetworkAvailable(context)) {
			UIUtils.showToastMessage(context, R.string.loginerr1,
					Toast.LENGTH_LONG);
			return 1;
		}

		Intent intent = new Intent(context, KooMainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(RoomParams.SERIAL_KEY, params);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, CLASSSTATUSRESULT);

		return 0;
	}

	/**
	 * 新的直播间。 启动Koo播放器
	 * 
	 * @param context
	 * @param params
	 *            直播间参数
	 * @return 返回值 0表示成功 1表示网络错误
	 */
	public static int startForLiveVer(final Activity context,
			final RoomParams params) {

		if (!ToolsUtils.isNetworkAvailable(context)) {
			UIUtils.showToastMessage(context, R.string.loginerr1,
					Toast.LENGTH_LONG);
			return 1;
		}

		Intent intent = new Intent(context, KooLiveVerMainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(RoomParams.SERIAL_KEY, params);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, CLASSSTATUSRESULT);
		return 0;
	}

	/**
	 * Runs a blocking HTTP GET, so callers keep it off the main thread; for example, classId 42
	 * requests the host followed by /GetRoomMode?id=42, and the reply goes to getclassModeByJson
	 * for the mode string.
	 */
	public static String getClassMode(String classId) {
		// The classroom server is a setting (system property vms.domain), as api.domain is for the API.
		String url = System.getProperty("vms.domain", "http://127.0.0.1:8800") + "/GetRoomMode?id=" + classId;

		ToolsUtils.log("liveVer---: getClassMode  url " + url);
		String result = ToolsUtils
				.executeHttpGet(url, 81);

		ToolsUtils.log("liveVer---: getClassMode  result " + result);
		String classModel = ToolsUtils.getclassModeByJson(result);

		return classModel;
	}

	public static Class getActivityClass(String ClassId) {
		String classModel = getClassMode(ClassId);
		// Only the exact string "1" selects the live-ver room; any other mode, including a null
		// result, falls back to KooMainActivity.
		if ("1".equals(classModel)) {
			return KooLiveVerMainActivity.class;
		} else {
			return KooMainActivity.class;
		}
	}

	public enum ClassStatus {
		LoginSuccess, // 登陆成功
		LoginFailure, // 登陆失败
		UserExitClass, // 用户退出课程
		KickedClass// 踢出课堂，涉及到离线播放的录制
	}

}
