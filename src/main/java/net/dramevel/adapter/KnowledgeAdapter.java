/*
 * Shows one list row per knowledge item with its title, teacher and time, and sets the row's play
 * and download icons from the server's status after checking that status against the local offNow
 * (queued or running) and offAlready (finished) tables. A play click fetches play parameters and
 * opens a live or playback room, or plays a finished local copy. A download click checks the
 * network, asks the server whether points are needed, may exchange points, then fetches download
 * parameters and starts or queues the download. Network callbacks post messages to mHandler, which
 * does the UI work, and one download listener moves finished tasks to offAlready, records failures
 * and starts the next queued task. Each state change is reported to the server, and the receiver
 * registered in the constructor stays registered until unReceiver is called.
 */
package net.dramevel.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gkdownload.DownRoomParams;
import com.gkdownload.GKCallBack;
import com.gkdownload.GKPlayBackDownload;
import com.widget.Interface.RoomParams;
import com.widget.Interface.RoomUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.dramevel.R;
import net.dramevel.bean.CourseInformation;
import net.dramevel.bean.KnowledgeList;
import net.dramevel.bean.OffLineBean;
import net.dramevel.bean.OffNowBean;
import net.dramevel.bean.PlayParams;
import net.dramevel.bean.Response;
import net.dramevel.db.DbManager;
import net.dramevel.db.OffLineAlreadyHelper;
import net.dramevel.db.OffLineHelper;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.ui.activity.BaseActivity;
import net.dramevel.ui.activity.IntegralExplainActivity;
import net.dramevel.ui.activity.LoginActivity;
import net.dramevel.ui.activity.OffCenterActivity;
import net.dramevel.ui.activity.ShareActivity;
import net.dramevel.ui.activity.SpecialActivity;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.dramevel.widget.CustomAlertDialog;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row is one element of mData, and getItemId returns the position, not the knowledge id.
 * changeStatus edits these elements in place, so getView reads the current status on every bind.
 */
public class KnowledgeAdapter extends BaseAdapter {


	/**
	 * Kept as an Activity because the adapter starts activities, shows dialogs and registers a
	 * receiver on it.
	 */
	private Activity mContext;
	private KnowledgeList[] mData;
	private CourseInformation courseInformation;
	/**
	 * One bean shared by all rows. Each download click overwrites it, and downloadOff later reads
	 * it to fill the offNow row and the state report.
	 */
	private OffNowBean mOffNowBean;
	/**
	 * Knowledge id of the last download click. downloadOff marks that item as status 1 before
	 * anything else.
	 */
	private int mDownId;
	/**
	 * Consumer type and id of the last download click, stored as strings, and reused when the
	 * point exchange succeeds (MSG_ID_EXCHANGE_SUCCESS).
	 */
	private String consumerType;
	private String kooId;
	/**
	 * Registered in the constructor and unregistered only through unReceiver.
	 */
	private DownStatusReceiver downStatusReceiver;

	public KnowledgeAdapter(Activity context, KnowledgeList[] data, CourseInformation courseInformation) {
		super();
		this.mContext = context;
		this.mData = data;
		this.courseInformation = courseInformation;

		mOffNowBean  = new OffNowBean();

		// offNow holds queued (2), running (0) and failed (6) tasks, and offAlready holds finished
		// downloads. Both helpers come from DbManager, so every query below goes to the same two
		// tables.
		mOffLineHelper = DbManager.getOffNowHelper(mContext);
		mAlreadyHelper = DbManager.getOffAlreadyHelper(mContext);

		// The receiver turns each "down_status_action" broadcast into a changeStatus call, so
		// other screens can update this list's icons.
		downStatusReceiver = new DownStatusReceiver();
		IntentFilter filter = new IntentFilter("down_status_action");
		this.mContext.registerReceiver(downStatusReceiver, filter);
	}
	/**
	 * Message ids 0 to 6 pick the step after a network reply. 1000 (toast with msg.obj) and 1001
	 * (sign in again) are also used below, so new ids must not reuse those values.
	 */
	private static final int MSG_ID_INIT_LIVING = 0;
	private static final int MSG_ID_INIT_REPLAY = 1;
	private static final int MSG_IF_CAN_DOWNLOAD = 2;
	private static final int MSG_ID_EXCHANGE_SUCCESS = 3;
	private static final int MSG_ID_INIT_CHECK = 4;
	private static final int MSG_ID_INIT_WAIT_DOWNLOAD = 5;
	private static final int MSG_ID_INIT_DOWNLOAD = 6;
	/**
	 * Set by queryAppLivePlayParams before its request goes out, and read when the room is opened.
	 * It therefore holds the id of the last play click.
	 */
	private String evaluateId;
	/**
	 * Size in megabytes from the latest downInfo callback. Once set, updateDownStatus sends it
	 * with every report, whatever item the report is about.
	 */
	private String mAllSize;
	/**
	 * Created without a Looper, so it runs on the thread that builds the adapter. Network
	 * callbacks post here so that dialogs, toasts and activity starts happen on that thread.
	 */
	private Handler mHandler=new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// A generic toast. Callers put the text in msg.obj.
				case 1000:
					ToastUtil.showToast(mContext,(String) msg.obj);
					break;
				// The session is no longer valid: the saved preferences are cleared and the login
				// screen opens with retry_login set.
				case 1001:
					ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.code_9708));
					PreferencesUtil.clearData();
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("retry_login",true);
					mContext.startActivity(intent);
					break;
				case MSG_ID_INIT_LIVING:
					PlayParams livePlayParams=(PlayParams) msg.obj;
					RoomParams liveParams=new RoomParams();
					// The evaluation page URL gets the item id and the user id appended as query
					// parameters. For example, evaluateId "123" and user "u9" add
					// "kid=123&uid=u9".
					liveParams.makeUrl = APIProtocol.EVALUATE_URL_LIVING +
							"kid=" + evaluateId +"&uid=" + PreferencesUtil.getUserId();
					liveParams.classId= livePlayParams.getProviderId();
					// isLocal comes from APIProtocol.isInnerTest, so the room follows the same
					// test or production setting as the rest of the API.
					liveParams.isLocal=APIProtocol.isInnerTest;
					liveParams.p=livePlayParams.getP();
					liveParams.shareActivity=ShareActivity.class;
					RoomUtils.startClass(mContext, liveParams);
					Logger.d("liveClass makeUrl---" + liveParams.makeUrl);
					break;
				case MSG_ID_INIT_REPLAY:
					PlayParams playParams= (PlayParams) msg.obj;
					Logger.d("liveClassroomId===" + playParams.getProviderId());
					RoomParams videoParams=new RoomParams();
					// Same as the live branch, but without a share activity, and it goes through
					// startPlayBackClass.
					videoParams.makeUrl = APIProtocol.EVALUATE_URL_LIVING +
							"kid=" + evaluateId + "&uid=" + PreferencesUtil.getUserId();
					videoParams.classId = playParams.getProviderId();
					videoParams.isLocal = APIProtocol.isInnerTest;
					videoParams.p = playParams.getP();
					RoomUtils.startPlayBackClass(mContext,videoParams);
					Logger.d("liveClass makeUrl---" + videoParams.makeUrl);
					break;
				case MSG_ID_EXCHANGE_SUCCESS:
					// After a successful point exchange, download parameters are fetched again
					// with download=true, isCheck=false and isExist=false. The reply comes back as
					// MSG_ID_INIT_DOWNLOAD, using the consumerType and kooId of the last click.
					queryAppParamsDown(consumerType, kooId, true, false, false);
					break;
				case MSG_ID_INIT_CHECK:
					// Reached only through needClassInfo. It hands the classroom id and p to the
					// downloader without starting a new download.
					PlayParams checkPlayParams = (PlayParams) msg.obj;
					// 初始化
					DownRoomParams downRoomParams = new DownRoomParams();
					downRoomParams.p = checkPlayParams.getP();
					downRoomParams.classId = checkPlayParams.getProviderId();
					GKPlayBackDownload.getInstance(mContext).setClassInfo(downRoomParams);
					break;
					// Used for queued tasks. Their offNow row and download listener were set up
					// when the first task was started, so this branch only starts the downloader,
					// for the task whose knowledge id the message carries.
					case MSG_ID_INIT_WAIT_DOWNLOAD:
						// 直接下载
						PlayParams play = (PlayParams) msg.obj;
						DownRoomParams directParams = new DownRoomParams();
						directParams.p = play.getP();
						directParams.classId = play.getProviderId();
						// arg1 carries the knowledge id as an int, and it becomes the downloader's
						// downId. This is also the id that the listener callbacks get back.
						directParams.downId = String.valueOf(msg.arg1);
						directParams.userId = mOffNowBean.getSid();

						GKPlayBackDownload.getInstance(mContext).startDownLoad(mContext, directParams);
                        break;
				case MSG_ID_INIT_DOWNLOAD:
					PlayParams downloadPlayParams = (PlayParams) msg.obj;
					// Provider type 5 cannot be downloaded, so the points taken for it are
					// refunded. Type 3 goes to downloadOff. Any other type does nothing here.
					if (downloadPlayParams.getproviderType() == 5){
						backScore(mOffNowBean.getKnowledgeId()); //回退积分
						ToastUtil.showToast(mContext, "当前课程暂不支持下载");
					}else if (downloadPlayParams.getproviderType() == 3){ //GK
						downloadOff(downloadPlayParams);
						//下载
					}
					break;
				case MSG_IF_CAN_DOWNLOAD:
					OffLineBean offLineBean = (OffLineBean) msg.obj;
					Logger.d("offLineBean---" + offLineBean.toString());
					// "0" means the user must spend points, so a dialog offers an exchange or an
					// upgrade. "1" means the download may go ahead directly. Any other value does
					// nothing.
					if (offLineBean.getIfcanDirectDownload().equals("0")) {
						// Both totals must be numeric strings, because Integer.parseInt throws on
						// anything else.
						final int userTotal = Integer.parseInt(offLineBean.getUserTotalIntegration());
						final int needTotal = Integer.parseInt(offLineBean.getOffLineNeedIntegral());
						final CustomAlertDialog dialog = new CustomAlertDialog(mContext, 0.35);
						dialog.show("提示", "亲，非svip用户需要用" + needTotal + "积分兑换才能离线下载，重复下载不会重复扣积分哦~\n您当前积分：" + userTotal, "马上兑换",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// This is userTotal >= needTotal. For example, 100 owned
										// and 100 needed goes to integralExD, while 90 owned and
										// 100 needed shows the "earn points" dialog instead.
										if (userTotal > needTotal || userTotal == needTotal){ //积分够
											integralExD(offLineBean.getKnowledgeId());
										}else{ //积分不够
											final CustomAlertDialog alertDialog = new CustomAlertDialog(mContext, 0.25);
											alertDialog.show("提示", "您的积分不足，马上去挣积分吧~", "取消", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													alertDialog.dismiss();
												}
											}, "挣积分", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													mContext.startActivity(new Intent(mContext, IntegralExplainActivity.class));
												}
											});
										}
										// The first dialog closes in both cases. The shortage
										// dialog stays open until the user cancels it.
										dialog.dismiss();
									}
								}, "升级svip", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext, SpecialActivity.class);
										// The membership page is opened on the API domain with
										// from=app, inside SpecialActivity.
										intent.putExtra("special_url", APIProtocol.get().getAPI_DOMAIN() + "/views/member/privilege.html?from=app");
										mContext.startActivity(intent);
										dialog.dismiss();
									}
								});
					} else if (offLineBean.getIfcanDirectDownload().equals("1")) {
						// Direct download: the same parameter query as after an exchange, which
						// ends in MSG_ID_INIT_DOWNLOAD.
						queryAppParamsDown(consumerType, kooId, true, false, false);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 离线
	 */
	private OffLineHelper mOffLineHelper;
	/**
	 * Connects to the finished-download table. Reads in getView and the click handlers go through
	 * it.
	 */
	private OffLineAlreadyHelper mAlreadyHelper;

	/**
	 * Reuses convertView when the list supplies one, so every icon, visibility and listener is set
	 * again on each bind. Otherwise a recycled row would keep another item's state.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_knowledge, parent, false);
		}
		final KnowledgeList knowledgeList = mData[position];
		Logger.d("getView knowledgeList---" + knowledgeList.toString());
		TextView text_knowledge_title = ViewHolder.get(convertView, R.id.text_knowledge_title);
		TextView text_knowledge_teacher = ViewHolder.get(convertView, R.id.text_knowledge_teacher);
		TextView text_knowledge_time = ViewHolder.get(convertView, R.id.text_knowledge_time);
		ImageView image_playing = ViewHolder.get(convertView, R.id.image_playing);
		final ImageView image_download = ViewHolder.get(convertView, R.id.image_download);

		text_knowledge_title.setText(knowledgeList.getName());
		text_knowledge_teacher.setText("主讲：" + knowledgeList.getTeacherNameStr());
		text_knowledge_time.setText(knowledgeList.getStarDate() + " " + knowledgeList.getStartTime() + "-" + knowledgeList.getEndTime());

		// Opens the offNow database on every bind. Statuses 1, 2, 3 and 5 look up this item's row
		// there.
		final SQLiteDatabase database = mOffLineHelper.getWritableDatabase();
		// The list status comes from the server. It is checked against the local tables: when the
		// expected local row is missing, the icon falls back to "download" and a state is reported
		// back for this row's item. After reporting state 0 the row counts as not downloaded, so
		// the report is not repeated on the next bind.
		OffNowBean rowBean = new OffNowBean();
		rowBean.setHallId(String.valueOf(courseInformation.getProductId()));
		rowBean.setKnowledgeId(String.valueOf(knowledgeList.getId()));
		// Status 0 means not downloaded. 1 (downloading) and 3 show the downloading icon only
		// while an offNow row exists, and 2 and 5 show the download icon either way. 4 and 6
		// depend on an offAlready row.
		switch (knowledgeList.getDownloadStatus()) {
			case 0:
				image_playing.setVisibility(View.VISIBLE);
				image_playing.setImageResource(R.drawable.icon_playing);
				image_download.setImageResource(R.drawable.icon_download);
				break;
			case 1:
				String select_downloading = "userId=? and course_id=?";
				Cursor cursor_downloading = DbManager.query(database, "offNow", null,
						select_downloading, new String[]{PreferencesUtil.getUserId(), String.valueOf(knowledgeList.getId())},
						null, null, null);
				// For example, the server says 1, but the user's offNow row for this id is gone.
				// The row then shows "download", state 0 is reported, and the local status becomes
				// 0.
				if (cursor_downloading.getCount() == 0) {
					image_download.setImageResource(R.drawable.icon_download);
					updateDownStatus(rowBean, 0, null);
					knowledgeList.setDownloadStatus(0);
				} else {
					image_download.setImageResource(R.drawable.icon_downloading);
				}
				cursor_downloading.close();
				image_playing.setVisibility(View.VISIBLE);
				image_playing.setImageResource(R.drawable.icon_playing);
				break;
			case 2:
				String select_pause = "userId=? and course_id=?";
				Cursor cursor_pause = DbManager.query(database, "offNow", null,
						select_pause, new String[]{PreferencesUtil.getUserId(), String.valueOf(knowledgeList.getId())},
						null, null, null);
				if (cursor_pause.getCount() == 0) {
					image_download.setImageResource(R.drawable.icon_download);
					updateDownStatus(rowBean, 0, null);
					knowledgeList.setDownloadStatus(0);
				} else {
					// When a row exists, both branches set the same icon, so a paused task looks
					// like one that can be downloaded.
					image_download.setImageResource(R.drawable.icon_download);
				}
				cursor_pause.close();
				image_playing.setVisibility(View.VISIBLE);
				image_playing.setImageResource(R.drawable.icon_playing);
				break;
			case 3:
				String select_delete = "userId=? and course_id=?";
				Cursor cursor_delete = DbManager.query(database, "offNow", null,
						select_delete, new String[]{PreferencesUtil.getUserId(), String.valueOf(knowledgeList.getId())},
						null, null, null);
				if (cursor_delete.getCount() == 0) {
					image_download.setImageResource(R.drawable.icon_download);
					updateDownStatus(rowBean, 0, null);
					knowledgeList.setDownloadStatus(0);
				} else {
					image_download.setImageResource(R.drawable.icon_downloading);
				}
				cursor_delete.close();
				image_playing.setVisibility(View.VISIBLE);
				image_playing.setImageResource(R.drawable.icon_playing);
				break;
			case 4:
			case 6:
				// Finished downloads are checked in offAlready, not offNow.
				SQLiteDatabase db = mAlreadyHelper.getWritableDatabase();
				String select = "userId=? and course_id=?";
				Cursor cursor = DbManager.query(db, "offAlready", null,
						select, new String[]{PreferencesUtil.getUserId(), String.valueOf(knowledgeList.getId())},
						null, null, null);
				// With no finished row, state 1 is reported, but the item's local status stays 4
				// or 6. The next bind therefore takes this branch and reports again, and the
				// download click takes its offAlready path.
				if (cursor.getCount() == 0) {
					Logger.d("cursor.getCount---" + cursor.getCount());
					image_download.setImageResource(R.drawable.icon_download);
					image_playing.setVisibility(View.VISIBLE);
					image_playing.setImageResource(R.drawable.icon_playing);

					OffNowBean offNowBean = new OffNowBean();
					offNowBean.setHallId(String.valueOf(courseInformation.getProductId()));
					offNowBean.setKnowledgeId(String.valueOf(knowledgeList.getId()));
					updateDownStatus(offNowBean, 1, null);
				} else {
					Logger.d("cursor.getCount---222" + cursor.getCount());
					image_download.setImageResource(R.drawable.icon_downloaded);
				}
				cursor.close();
				break;
			case 5:
				String select_error = "userId=? and course_id=?";
				Cursor cursor_error = DbManager.query(database, "offNow", null, select_error, new String[]{PreferencesUtil.getUserId(), String.valueOf(knowledgeList.getId())}, null, null, null);
				if (cursor_error.getCount() == 0){
					image_download.setImageResource(R.drawable.icon_download);
					updateDownStatus(rowBean, 0, null);
					knowledgeList.setDownloadStatus(0);
				}else{
					image_download.setImageResource(R.drawable.icon_download);
				}
				cursor_error.close();
				image_playing.setVisibility(View.VISIBLE);
				image_playing.setImageResource(R.drawable.icon_playing);
				break;
		}

		// Play status 1 and 2 can be played (2 opens a replay). Status 3 to 5 disable play and
		// hide the download icon. Other values leave both icons as the download switch set them.
		switch (knowledgeList.getPlayStatus()) {
			case 1:
			case 2:
				image_download.setVisibility(View.VISIBLE);
				image_playing.setEnabled(true);
				image_playing.setImageResource(R.drawable.icon_playing);
				break;
			case 3:
			case 4:
			case 5:
				image_download.setVisibility(View.GONE);
				image_playing.setEnabled(false);
				image_playing.setImageResource(R.drawable.icon_playing_un);
				break;
		}


		image_playing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only status 4 tries a local copy. Status 6 goes straight to the server like
				// every other status.
				if (knowledgeList.getDownloadStatus() == 4) {
					SQLiteDatabase db = mAlreadyHelper.getWritableDatabase();
					String select = "userId=? and course_id=?";
					Cursor cursor = DbManager.query(db, "offAlready", null,
							select, new String[]{PreferencesUtil.getUserId(), String.valueOf(knowledgeList.getId())},
							null, null, null);
					// The first finished row supplies classId and p, and playMode 2 is passed to
					// the playback room for this local copy.
					ArrayList<OffNowBean> array = (ArrayList<OffNowBean>) DbManager.CursorToOffNow(cursor);
					if (array.size() != 0) {
						RoomParams params=new RoomParams();
						params.classId = array.get(0).getClassId();
						params.p = array.get(0).getP();
						params.playMode=2;
						RoomUtils.startPlayBackClass(mContext,params);
					} else {
						// With no local row, play parameters come from the server. Play status 2
						// opens a replay, and any other status opens the live room.
						queryAppLivePlayParams(String.valueOf(knowledgeList.getConsumerType()), String.valueOf(knowledgeList.getId()), knowledgeList.getPlayStatus() == 2 ? true : false);
					}
				} else {
					queryAppLivePlayParams(String.valueOf(knowledgeList.getConsumerType()), String.valueOf(knowledgeList.getId()), knowledgeList.getPlayStatus() == 2 ? true : false);
				}
			}
		});

		/**
		 * 下载
		 */
		image_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Statuses 4 and 6 first look for a finished row. If one exists, the click opens
				// the download centre on its finished tab instead of downloading again.
				if (knowledgeList.getDownloadStatus() == 4 || knowledgeList.getDownloadStatus() == 6){
					SQLiteDatabase db = mAlreadyHelper.getWritableDatabase();
					String select = "userId=? and course_id=?";
					Cursor cursor = DbManager.query(db, "offAlready", null,
							select, new String[]{PreferencesUtil.getUserId(), String.valueOf(knowledgeList.getId())},
							null, null, null);
					if (cursor.getCount() == 0){
						// Wi-Fi always continues. Mobile data continues only when the user allowed
						// downloads without Wi-Fi. With no connection, a toast is shown.
						if (BaseActivity.isWifiUse(mContext)) {
							// mDownId, consumerType, kooId and mOffNowBean are shared by all rows.
							// They hold the most recent click, and every later async step of that
							// click, up to its offNow row, reads them.
							mDownId = knowledgeList.getId();
							consumerType = getConsumerType(position);
							Logger.d("consumerType ---" + consumerType);
							kooId = getKooId(position);
							mOffNowBean.setClassTitle(knowledgeList.getName());
							mOffNowBean.setKnowledgeId(String.valueOf(knowledgeList.getId()));
							mOffNowBean.setHallId(String.valueOf(courseInformation.getProductId()));
							mOffNowBean.setHallName(courseInformation.getHallName());
							mOffNowBean.setImgUrl(courseInformation.getMobileIconUrl());
							mOffNowBean.setTime(String.valueOf(courseInformation.getPlayBackEndDate()));
							mOffNowBean.setTeacherName(knowledgeList.getTeacherNameStr());
							// Everything after this point is asynchronous: isCanOff, then possibly
							// the exchange dialog, then queryAppParamsDown, then downloadOff. Each
							// step reads the shared fields set just above.
							isCanOff(knowledgeList.getId(), String.valueOf(courseInformation.getProductId()));
						} else {
							if (BaseActivity.isMobConnected(mContext)) {
								if (PreferencesUtil.getCanDownloadNoWifi()) {
									mDownId = knowledgeList.getId();
									consumerType = getConsumerType(position);
									Logger.d("consumerType ---" + consumerType);
									kooId = getKooId(position);
									mOffNowBean.setClassTitle(knowledgeList.getName());
									mOffNowBean.setKnowledgeId(String.valueOf(knowledgeList.getId()));
									mOffNowBean.setHallId(String.valueOf(courseInformation.getProductId()));
									mOffNowBean.setHallName(courseInformation.getHallName());
									mOffNowBean.setImgUrl(courseInformation.getMobileIconUrl());
									mOffNowBean.setTime(String.valueOf(courseInformation.getPlayBackEndDate()));
									mOffNowBean.setTeacherName(knowledgeList.getTeacherNameStr());
									isCanOff(knowledgeList.getId(), String.valueOf(courseInformation.getProductId()));
								} else {
									ToastUtil.showToast(mContext, mContext.getString(R.string.can_download_no_wifi));
								}
							} else {
								ToastUtil.showToast(mContext, "断网了哦");
							}
						}
					}else{
						Intent intent = new Intent(mContext, OffCenterActivity.class);
						intent.putExtra("intent_to_off_already", true);
						mContext.startActivity(intent);
					}
				}else {
					// Every other download status takes the same network check and setup as the
					// branch above, without looking at offAlready.
					if (BaseActivity.isWifiUse(mContext)) {
						mDownId = knowledgeList.getId();
						consumerType = getConsumerType(position);
						Logger.d("consumerType ---" + consumerType);
						kooId = getKooId(position);
						mOffNowBean.setClassTitle(knowledgeList.getName());
						mOffNowBean.setKnowledgeId(String.valueOf(knowledgeList.getId()));
						mOffNowBean.setHallId(String.valueOf(courseInformation.getProductId()));
						mOffNowBean.setHallName(courseInformation.getHallName());
						mOffNowBean.setImgUrl(courseInformation.getMobileIconUrl());
						mOffNowBean.setTime(String.valueOf(courseInformation.getPlayBackEndDate()));
						mOffNowBean.setTeacherName(knowledgeList.getTeacherNameStr());
						isCanOff(knowledgeList.getId(), String.valueOf(courseInformation.getProductId()));
					} else {
						if (BaseActivity.isMobConnected(mContext)) {
							if (PreferencesUtil.getCanDownloadNoWifi()) {
								mDownId = knowledgeList.getId();
								consumerType = getConsumerType(position);
								Logger.d("consumerType ---" + consumerType);
								kooId = getKooId(position);
								mOffNowBean.setClassTitle(knowledgeList.getName());
								mOffNowBean.setKnowledgeId(String.valueOf(knowledgeList.getId()));
								mOffNowBean.setHallId(String.valueOf(courseInformation.getProductId()));
								mOffNowBean.setHallName(courseInformation.getHallName());
								mOffNowBean.setImgUrl(courseInformation.getMobileIconUrl());
								mOffNowBean.setTime(String.valueOf(courseInformation.getPlayBackEndDate()));
								mOffNowBean.setTeacherName(knowledgeList.getTeacherNameStr());
								isCanOff(knowledgeList.getId(), String.valueOf(courseInformation.getProductId()));
							} else {
								ToastUtil.showToast(mContext, mContext.getString(R.string.can_download_no_wifi));
							}
						} else {
							ToastUtil.showToast(mContext, "断网了哦");
						}
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * 直接开始下载
	 */
	private void downloadOff(final PlayParams playParams){
		// Expects mOffNowBean and consumerType to hold the last click. The item is marked as
		// downloading (1) in the list before the queue is checked.
		changeStatus(mDownId, 1);
		// 开始下载

		boolean isDownloading;
		SQLiteDatabase database = mOffLineHelper.getWritableDatabase();
		String select = "userId=? and off_status=?";
		Cursor cursor_downloading = DbManager.query(database, "offNow", null, select, new String[]{PreferencesUtil.getUserId(), String.valueOf(0)}, null, null, null);
		// If the user already has a running (off_status 0) row, this task is queued as 2, and
		// neither a listener nor the downloader is started. If not, it runs at once.
		if (cursor_downloading.getCount() != 0){
			isDownloading = false;
		}else{
			isDownloading = true;
			final GKPlayBackDownload gkPlayBackDownload = GKPlayBackDownload.getInstance(mContext);
			// A listener is added each time a download starts with none running. startNextWaiting
			// removes it once no task is running or waiting.
			gkPlayBackDownload.addDownLoadLister(new GKCallBack() {
				@Override
				public void downLoadUpdate(String downId, long progress) {
					Logger.d("downLoadUpdate  live-----" + progress);
				}

				@Override
				public void downLoadFinish(String downId) {
					// downId is the knowledge id as a decimal string, the same value passed as
					// downRoomParams.downId.
					changeStatus(Integer.parseInt(downId), 4);
					Logger.d("downLoadFinish live-----" + downId);
					// 存储至已离线
					if (mOffLineHelper != null){
						SQLiteDatabase db = mOffLineHelper.getWritableDatabase();
						String select = "userId=?";
						// Loads all of the user's offNow rows. The finished item's row is copied
						// to offAlready with off_status 3 and a millisecond timestamp. Rows with
						// status 2 from the same pass are kept as the waiting list.
						Cursor cursor = DbManager.query(db, "offNow", null, select, new String[]{PreferencesUtil.getUserId()}, null, null, null);
						CopyOnWriteArrayList<OffNowBean> array = (CopyOnWriteArrayList<OffNowBean>) DbManager.CursorToOffNow2(cursor);
						CopyOnWriteArrayList<OffNowBean> array_waiting = new CopyOnWriteArrayList<>();
						for (int i = 0; i < array.size(); i++) {
							if (array.get(i).getKnowledgeId().equals(downId)){
								Logger.d("array offNow---" + array.get(i).toString());
								OffNowBean off = array.get(i);
								OffLineAlreadyHelper helper = DbManager.getOffAlreadyHelper(mContext);
								SQLiteDatabase database = helper.getWritableDatabase();
								ContentValues values = new ContentValues();
								values.put("userId", PreferencesUtil.getUserId());
								values.put("course_id", off.getKnowledgeId());
								values.put("course_title", off.getClassTitle());
								values.put("hall_id", off.getHallId());
								values.put("hall_name", off.getHallName());
								values.put("teacher", off.getTeacherName());
								values.put("course_time", off.getTime());
								values.put("course_img", off.getImgUrl());
								values.put("classId", off.getClassId());
								values.put("params_p", off.getP());
								values.put("off_status", Integer.valueOf(3));
								values.put("error_message", "");
								values.put("download_time", String.valueOf(System.currentTimeMillis()));
								values.put("consumerType", (off.getConsumerType()));
								long count = DbManager.insertData(database, "offAlready", null, values);
								DbManager.closedDb(database);
								Logger.d("insert already count---" + count);
								// The finish is reported for this item and its own classroom.
								updateDownStatus(off, 4, off.getClassId());
							}else{
								if (array.get(i).getStatus() == 2){
									array_waiting.add(array.get(i));
								}
							}
						}
						// 从正在下载删除
						String where = "course_id=? and userId=?";
						// Deleted only after the copy above, so the finished task is in offAlready
						// before it leaves offNow. The broadcast that follows lets listeners
						// refresh their task counts.
						DbManager.deleteData(db, "offNow", where, new String[]{String.valueOf(downId), PreferencesUtil.getUserId()});

						Intent intent = new Intent();
						intent.setAction("off_count_action");
						mContext.getApplicationContext().sendBroadcast(intent);

						// 开始等待队列的下一个下载

						startNextWaiting(db, array_waiting);
					}
				}

				/**
				 * The first waiting task turns active (0) at once, so a click meanwhile queues
				 * behind it. Nothing starts while a task is active already, as the download
				 * centre's listener may have started the next one for the same callback.
				 * isExist=true makes the handler start the download directly, under
				 * this task's knowledge id. No second offNow row is inserted and no second
				 * listener is added, since the queued row already exists. mOffNowBean keeps the
				 * last click's item. With no task waiting or running, this listener goes, and the
				 * next download adds its own.
				 */
				private void startNextWaiting(SQLiteDatabase db, List<OffNowBean> array_waiting) {
					// For example, with waiting rows A and B and no row at 0, A is set to 0 and
					// its parameters are fetched. If a row is already at 0, nothing starts.
					if (array_waiting.size() != 0 && DatabaseUtils.queryNumEntries(db, "offNow", "userId=? and off_status=0", new String[]{PreferencesUtil.getUserId()}) == 0) {
						OffNowBean off_wait = array_waiting.get(0);
						Logger.d("array_wait offNowBean---" + off_wait.toString() + "   array size--" + array_waiting.size());
						ContentValues values_wait = new ContentValues();
						values_wait.put("off_status", Integer.valueOf(0));
						DbManager.updateData(db, "offNow", values_wait, "userId=? and course_id=?", new String[]{PreferencesUtil.getUserId(), off_wait.getKnowledgeId()});
						queryAppParamsDown(off_wait.getConsumerType(), off_wait.getKnowledgeId(), true, false, true);
					} else if (DatabaseUtils.queryNumEntries(db, "offNow", "userId=? and off_status in (0, 2)", new String[]{PreferencesUtil.getUserId()}) == 0) {
						// Nothing is running or waiting, so this listener stops getting callbacks.
						gkPlayBackDownload.removeDownLoadLister(this);
					}
				}
				@Override
				public void downSpeed(String downId, int speed) {
					Logger.d("downSpeed-----" + speed);
				}

				@Override
				public void downSize(String downId, Double downSize, Double allSize) {
					Logger.d("downSize-----" + allSize);
				}

				@Override
				public void downStatus(String downId, long status) {
					Logger.d("downStatus-----" + status);
				}

				@Override
				public void downInfo(String downId, long totalBytes) {
					// totalBytes is first divided by 1024 as an integer, which drops the part
					// below one KiB, and then by 1024.0. For example, 5,242,880 bytes gives 5120,
					// then 5.0 MB.
					Double sizeInMb = totalBytes / 1024L / 1024.0;
					mAllSize = String.valueOf(sizeInMb);
					Logger.d("downInfo-----"  + totalBytes + "  AllSize---" + sizeInMb);
				}

				@Override
				public void downError(String downId, int errorCode) {
					// Marks the failed item's local row off_status 6 with a readable message and
					// reports state 5 for it. Code 1007 also refunds its points, because no
					// resource was produced. Then the next waiting task starts, except after a
					// network failure (1008).
					ContentValues values_error = new ContentValues();
					String error_message;
					// 1008 means a network error, 1007 means no resource was recorded, 1002 and
					// 1006 mean the data is not ready yet, and any other code gets a generic
					// message. Every message that depends on a code includes the number.
					if (errorCode == 1008){
						error_message = "网络异常，请稍后重试！";
					}else if (errorCode == 1007){
						error_message = "直播未及时进行，暂无下载资源！";
						backScore(downId); //回退积分
					}else if (errorCode == 1002 || errorCode == 1006 || errorCode == 1002 || errorCode == 1002) {
						error_message = "下载数据暂未生成，请稍后重试！(" + errorCode + ")";
					}else{
						error_message = "下载失败，请重试(" + errorCode + ")";
					}
					values_error.put("error_message", error_message);
					SQLiteDatabase database = mOffLineHelper.getWritableDatabase();
					values_error.put("off_status", Integer.valueOf(6));
					String where = "userId=? and course_id=?";
					DbManager.updateData(database, "offNow", values_error, where, new String[]{PreferencesUtil.getUserId(), downId});
					// Reloads the row just marked, so its classId can go into the state-5 report.
					// No report is sent if the row is missing.
					Cursor cursor = DbManager.query(database, "offNow", null, where, new String[]{PreferencesUtil.getUserId(), downId}, null, null, null);
					CopyOnWriteArrayList<OffNowBean> list = (CopyOnWriteArrayList<OffNowBean>) DbManager.CursorToOffNow2(cursor);
					if (list.size() != 0) {
						updateDownStatus(list.get(0), 5, list.get(0).getClassId());
					}
					// The failed row is already at 6 by now, so it cannot be among the waiting
					// rows.
					Cursor cursor_wait = DbManager.query(database, "offNow", null, "userId=? and off_status=?", new String[]{PreferencesUtil.getUserId(), String.valueOf(2)}, null, null, null);
					CopyOnWriteArrayList<OffNowBean> array_waiting = (CopyOnWriteArrayList<OffNowBean>) DbManager.CursorToOffNow2(cursor_wait);
					// After a network failure (1008) nothing new starts.
					startNextWaiting(database, errorCode == 1008 ? new ArrayList<OffNowBean>() : array_waiting);
				}

				@Override
				public void needClassInfo(String downId) {
					// The downloader asks for class info on this id. Parameters are fetched again
					// with isCheck=true and download=false, so the reply only calls setClassInfo
					// through MSG_ID_INIT_CHECK.
					SQLiteDatabase database = mOffLineHelper.getWritableDatabase();
					String select = "userId=? and course_id=?";
					Cursor cursor = DbManager.query(database, "offNow", null, select, new String[]{PreferencesUtil.getUserId(), downId}, null, null, null);
					CopyOnWriteArrayList<OffNowBean> array = (CopyOnWriteArrayList<OffNowBean>) DbManager.CursorToOffNow2(cursor);
					if (array.size() != 0){
						OffNowBean offNowBean = array.get(0);
						queryAppParamsDown(offNowBean.getConsumerType(), offNowBean.getKnowledgeId(), false, true,false);
					}
				}
			});
			DownRoomParams downRoomParams = new DownRoomParams();
			downRoomParams.classId = playParams.getProviderId();
			downRoomParams.p = playParams.getP();
			downRoomParams.exStr = "";
			// Uses the knowledge id of the last click. That is also the item changeStatus marked
			// through mDownId, because both come from the same click.
			downRoomParams.downId =  mOffNowBean.getKnowledgeId();
			downRoomParams.userId = mOffNowBean.getSid();
			gkPlayBackDownload.startDownLoad(mContext, downRoomParams);
		}
		// 存储至正在下载
		updateDownStatus(mOffNowBean, 1, playParams.getProviderId());
		ContentValues values = new ContentValues();
		values.put("userId", PreferencesUtil.getUserId());
		values.put("course_id", mOffNowBean.getKnowledgeId());
		values.put("course_title", mOffNowBean.getClassTitle());
		values.put("hall_id", mOffNowBean.getHallId());
		values.put("hall_name", mOffNowBean.getHallName());
		values.put("teacher", mOffNowBean.getTeacherName());
		values.put("course_time", mOffNowBean.getTime());
		values.put("course_img", mOffNowBean.getImgUrl());
		values.put("classId",playParams.getProviderId());
		values.put("params_p",playParams.getP());
		values.put("error_message", "");
		Logger.d("download consumerType -- " + consumerType);
		values.put("consumerType", consumerType);

		SQLiteDatabase db = mOffLineHelper.getWritableDatabase();
		// isDownloading is true only when no running row existed above. Queued tasks get
		// off_status 2, which startNextWaiting later picks up.
		if (isDownloading){
			// 正在下载
			values.put("off_status", Integer.valueOf(0));
		}else{
			// 等待队列
			values.put("off_status", Integer.valueOf(2));
		}

		long insert = DbManager.insertData(db, "offNow", null, values);
		// DbManager.insertData's result is treated as a row id. A value of 0 or less is shown as
		// the course already being added, and no count broadcast is sent.
		if (insert > 0){
			ToastUtil.showToast(mContext, "已添加1个任务至离线下载中心");
			Intent intent = new Intent();
			intent.setAction("off_count_action");
			mContext.sendBroadcast(intent);
		}else{
			ToastUtil.showToast(mContext, "该课程已添加");
		}
		DbManager.closedDb(db);
	}

	/**
	 * 修改下载状态
	 */
	private void updateDownStatus(OffNowBean offNowBean, int status, String roomId) {
		// The report is sent without waiting for the reply. The reply is only logged, and network,
		// session and progress callbacks do nothing, so a failed report is lost. room_id may be
		// null when no classroom is known.
		HashMap<String, String> param = new HashMap<>();
		param.put("sid", PreferencesUtil.getSid());
		param.put("knowledge_id", offNowBean.getKnowledgeId());
		param.put("product_id", offNowBean.getHallId());
		param.put("room_id", roomId);
		param.put("state", String.valueOf(status));
		param.put("operate_page", "2");
		// knowledge_size is sent only after downInfo has set mAllSize.
		if(!TextUtils.isEmpty(mAllSize)) {
			param.put("knowledge_size", mAllSize);
		}

		NetworkManager.getInstance(mContext).asyncPostRequest(APIProtocol.MONITOR_DOWNLOAD_STATE, param, null, new JSONInterpret() {
			@Override
			public void interpret(String json) {
				Logger.d("updateDownStatus interpret json---" + json);
			}

			@Override
			public void networkException(NetworkException e) {
			}

			@Override
			public void noNetwork() {
			}

			@Override
			public void launchProgress() {
			}

			@Override
			public void cancelProgress() {
			}

			@Override
			public void sidInvalid() {
			}
		});
	}

	/**
	 * 获取下载参数
	 */
	public void queryAppParamsDown(String consumerType, String kooId, final boolean download, final boolean isCheck, final boolean isExist){
		// busi_type 2 asks for download parameters, while the live query uses -1. The flags choose
		// what happens next: download with isExist posts WAIT_DOWNLOAD, download without isExist
		// posts INIT_DOWNLOAD, and isCheck posts INIT_CHECK.
		Map<String,String> paramMap = new HashMap<String, String>();
		paramMap.put("sid", PreferencesUtil.getSid());
		paramMap.put("type", consumerType);
		paramMap.put("id", kooId);
		paramMap.put("user_type", "1");
		paramMap.put("busi_type", "2");
		paramMap.put("source", String.valueOf(2));
		paramMap.put("product_id", String.valueOf(courseInformation.getProductId()));
		NetworkManager.getInstance(mContext).asyncPostRequest(APIProtocol.URL_QUERY_VIDEO_PLAY_PARAMS, paramMap, null, new JSONInterpret() {
			@Override
			public void launchProgress() {

			}

			@Override
			public void interpret(String json) {
				Logger.d("queryApplivePlayParams interpret!!! json : " + json);
				Response beanResponse = JsonUtil.getResponseBean(json);
				// Only code 0 continues. 9708 and every other code end without a message, so the
				// row keeps the status changeStatus gave it.
				if(beanResponse.getCode()==0){
					PlayParams playParams=PlayParams.fromJsonByObj(json);
					if (isCheck){
						mHandler.obtainMessage(MSG_ID_INIT_CHECK,playParams).sendToTarget();
					}
					if (download) {
						if (isExist) {
							// kooId must be a decimal string, because Integer.parseInt throws
							// otherwise. It travels in arg1 so the handler starts the queued
							// item's download, not the last click's.
							mHandler.obtainMessage(MSG_ID_INIT_WAIT_DOWNLOAD, Integer.parseInt(kooId), 0, playParams).sendToTarget();
						} else {
							mHandler.obtainMessage(MSG_ID_INIT_DOWNLOAD, playParams).sendToTarget();
						}
					}
				}else if (beanResponse.getCode() == 9708){
				}
			}

			@Override
			public void cancelProgress() {
			}

			@Override
			public void sidInvalid() {
			}

			@Override
			public void networkException(NetworkException e) {
				e.printStackTrace();
				mHandler.obtainMessage(1000,mContext.getString(R.string.code_network_exception)).sendToTarget();
			}

			@Override
			public void noNetwork() {
				mHandler.obtainMessage(1000,mContext.getString(R.string.code_no_network)).sendToTarget();
			}

		});
	}

	/**
	 * 积分兑换离线下载
	 */
	private void integralExD(int knowledgeId){
		// Spends points for offline access to one item. The reply's obj.success is "1" for
		// success, which re-queries download parameters, and "0" for failure, which shows
		// obj.messageInfo.
		HashMap<String, String> param = new HashMap<>();
		param.put("sid", PreferencesUtil.getSid());
		param.put("knowledge_id", String.valueOf(knowledgeId));
		NetworkManager.getInstance(mContext).asyncPostRequest(APIProtocol.INTEGRAL_EXCHANGE_OFFLINE, param, null, new JSONInterpret() {
			@Override
			public void interpret(String json) {
				Logger.d("integralExD interpret json---" + json);
				Response response = JsonUtil.getResponseBean(json);
				// Response codes other than 0, JSON parse errors and network failures produce no
				// message, so the dialog flow simply ends.
				if (response.getCode() == 0){
					try {
						JSONObject jsonObject = new JSONObject(json);
						JSONObject objJson = new JSONObject(jsonObject.getString("obj"));
						String success = objJson.getString("success");
						String msg = objJson.getString("messageInfo");
						Logger.d("messageInfo---" + msg);
						if (Integer.parseInt(success) == 0){ //积分兑换失败
							mHandler.obtainMessage(1000, msg).sendToTarget();
						}else if (Integer.parseInt(success) == 1){ //积分兑换成功
							mHandler.sendEmptyMessage(MSG_ID_EXCHANGE_SUCCESS);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void networkException(NetworkException e) {
			}

			@Override
			public void noNetwork() {
			}

			@Override
			public void launchProgress() {
			}

			@Override
			public void cancelProgress() {
			}

			@Override
			public void sidInvalid() {
			}
		});
	}

	/**
	 * 检查是否可以直接下载
	 */
	private void isCanOff(final int knowledgeId, String productId){
		// Sends state 1 with operate_page 2, like the state reports. The reply says whether points
		// are needed. A missing bean is ignored, and an invalid session goes to login.
		HashMap<String, String> paramMap = new HashMap<>();
		paramMap.put("sid", PreferencesUtil.getSid());
		paramMap.put("knowledge_id", String.valueOf(knowledgeId));
		paramMap.put("product_id", productId);
		paramMap.put("state", String.valueOf(1));
		paramMap.put("operate_page", String.valueOf(2));
		NetworkManager.getInstance(mContext).asyncPostRequest(APIProtocol.IF_CAN_LIVE_DOWNLOAD, paramMap, null, new JSONInterpret() {
			@Override
			public void interpret(String json) {
				Logger.d("isCanOff interpret json---" + json);
				Response response = JsonUtil.getResponseBean(json);
				if (response.getCode() == 0){
					OffLineBean offLineBean = OffLineBean.getOffLine(json);
					if (offLineBean != null){
						// The knowledge id is set on the bean here, because the exchange dialog
						// needs it later.
						offLineBean.setKnowledgeId(knowledgeId);
						mHandler.obtainMessage(MSG_IF_CAN_DOWNLOAD, offLineBean).sendToTarget();
					}
				}
			}

			@Override
			public void networkException(NetworkException e) {
				mHandler.obtainMessage(1000,mContext.getString(R.string.code_network_exception)).sendToTarget();
			}

			@Override
			public void noNetwork() {
				mHandler.obtainMessage(1000, mContext.getString(R.string.code_no_network)).sendToTarget();
			}

			@Override
			public void launchProgress() {
			}

			@Override
			public void cancelProgress() {
			}

			@Override
			public void sidInvalid() {
				mHandler.obtainMessage(1001,mContext.getString(R.string.code_network_exception)).sendToTarget();
            }
		});
	}

	/**
	 * 获取直播参数并进入直播间
	 */
	private void queryAppLivePlayParams(String consumerType, String kooId, final boolean isReplay){
		// Stored before the request so the room URL built in the handler carries this item's id.
		this.evaluateId = kooId;
		Map<String,String> paramMap = new HashMap<String, String>();
		paramMap.put("sid", PreferencesUtil.getSid());
		paramMap.put("type", consumerType);
		paramMap.put("id", kooId);
		paramMap.put("product_id", String.valueOf(courseInformation.getProductId()));
		paramMap.put("user_type", "1");
		paramMap.put("busi_type", "-1");
		paramMap.put("source", String.valueOf(2));
		NetworkManager.getInstance(mContext).asyncPostRequest(APIProtocol.URL_QUERY_VIDEO_PLAY_PARAMS, paramMap, null, new JSONInterpret() {
			@Override
			public void launchProgress() {

			}

			@Override
			public void interpret(String json) {
				Logger.d("queryApplivePlayParams interpret!!! json : " + json);
				Response beanResponse = JsonUtil.getResponseBean(json);
				if(beanResponse.getCode()==0){
					PlayParams playParams = PlayParams.fromJsonByObj(json);
					// isReplay picks between the playback room and the live room. An invalid
					// session (9708 or sidInvalid) sends the user to login, and any other non-zero
					// code shows an error toast.
					mHandler.obtainMessage(isReplay ? MSG_ID_INIT_REPLAY : MSG_ID_INIT_LIVING, playParams).sendToTarget();
				}else if (beanResponse.getCode() == 9708){
					mHandler.sendEmptyMessage(1001);
				}else{
					mHandler.obtainMessage(1000,"初始化直播参数失败").sendToTarget();
				}
			}

			@Override
			public void cancelProgress() {
			}

			@Override
			public void networkException(NetworkException e) {
				e.printStackTrace();
				mHandler.obtainMessage(1000,mContext.getString(R.string.code_network_exception)).sendToTarget();
			}

			@Override
			public void noNetwork() {
				mHandler.obtainMessage(1000,mContext.getString(R.string.code_no_network)).sendToTarget();
			}

			@Override
			public void sidInvalid() {
				Logger.d("query App live playParams sid invalid---***");
				mHandler.sendEmptyMessage(1001);
			}
		});
	}

	/**
	 * 回退积分
	 */
	public void backScore(String knowledgeId){
		// Requests a point refund for one item, without waiting for the reply. It is called when
		// the provider type cannot be downloaded and on downloader error 1007.
		HashMap<String, String> param = new HashMap<>();
		param.put("sid", PreferencesUtil.getSid());
		param.put("knowledge_id", knowledgeId);
		NetworkManager.getInstance(mContext).asyncPostRequest(APIProtocol.BACK_DOWNSCORE, param, null, new JSONInterpret() {
			@Override
			public void interpret(String json) {
				Logger.d("backScore interpret json---" + json);
			}

			@Override
			public void networkException(NetworkException e) {
			}

			@Override
			public void noNetwork() {
			}

			@Override
			public void launchProgress() {
			}

			@Override
			public void cancelProgress() {
			}

			@Override
			public void sidInvalid() {
			}
		});
	}


	/**
	 * mData must not be null, because its length is the row count.
	 */
	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Concatenating with "" turns the number into a string, for example 3 into "3", which is the
	 * form the request maps expect.
	 */
	private String getConsumerType(int position) {
		return mData[position].getConsumerType() + "";
	}

	private String getKooId(int position) {
		return mData[position].getId() + "";
	}

	/**
	 * 修改状态
	 */
	private void changeStatus(int downId, int status){

		// Every element whose id equals downId gets the new status, and then the list rebinds. A
		// receiver intent without downId passes 0, which matches only an item with id 0.
		for (int i = 0; i < mData.length; i++) {
			if (mData[i].getId() == downId){
				Logger.d("getView downId---" + downId);
				mData[i].setDownloadStatus(status);
			}
		}
		KnowledgeAdapter.this.notifyDataSetChanged();

	}

	/**
	 * Call this once when the activity is done with the adapter. Android throws
	 * IllegalArgumentException when asked to unregister a receiver that is not registered.
	 */
	public void unReceiver(){
		if (downStatusReceiver != null)
        mContext.unregisterReceiver(downStatusReceiver);
	}

	public class DownStatusReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both extras default to 0 when absent, so a broadcast without status sets the
			// matching item back to "not downloaded".
			int status = intent.getIntExtra("status", 0);
			int downId = intent.getIntExtra("downId", 0);
			changeStatus(downId, status);
		}
	}
}
