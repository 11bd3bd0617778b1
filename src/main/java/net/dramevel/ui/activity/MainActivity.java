/*
 * Hosts the main screen: a radio group of three tabs that switches between home, my-course and
 * personal fragments inside one frame. Fragments are created once, found again by tag and then
 * only shown or hidden. The my-course tab needs a stored sid, and without one it opens the login
 * screen and restores the previous tab. A broadcast receiver lets other components select a tab,
 * and a background version check posts to a handler, which shows an update dialog that can start
 * DownloadService. A second back press within two seconds leaves the app and kills the process.
 */
package net.dramevel.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import net.dramevel.R;
import net.dramevel.bean.Response;
import net.dramevel.bean.UpdateInfo;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.service.DownloadService;
import net.dramevel.ui.fragment.HomeFragment;
import net.dramevel.ui.fragment.MyCourseFragment;
import net.dramevel.ui.fragment.PersonalFragment;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

/**
 * 主界面
 *
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**首页*/
    public static final int TAB_INDEX_HOME = 0;
    /**我的课程*/
    public static final int TAB_INDEX_MY_COURSE = 1;
    /**个人*/
    public static final int TAB_INDEX_PERSONAL = 2;
    /**
     * Points at the most recently created instance, assigned in onCreate.
     */
    public static MainActivity mInstance;
    @BindView(R.id.frame_fragment_content)
    FrameLayout mFrame_fragment_content;
    @BindView(R.id.radio_group)
    RadioGroup mRadio_group;
    @BindView(R.id.radio_my_course)
    RadioButton mRadio_my_course;
    @BindView(R.id.radio_home)
    RadioButton mRadio_home;
    @BindView(R.id.radio_personal)
    RadioButton mRadio_personal;

    /**
     * Tab values double as child positions in the radio group, so getChildAt(mLastTab) picks the
     * button for that tab.
     */
    private int mCurrentTab = TAB_INDEX_HOME;
    private int mLastTab = TAB_INDEX_HOME;
    /**
     * Starts at 0, so the first back press always falls into the toast branch of exitApp().
     */
    private long exitTime = 0;
    private JumpReceiver mJumpReceiver;
    private FragmentManager mManager;
    private String mLastFragmentTag;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag is added before super.onCreate and only on API level 20 and
        // above.
        if (Build.VERSION.SDK_INT >= 20) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        mInstance = this;
        setContentView(R.layout.activity_main);
        // Binding must precede init(), which uses mRadio_group.
        ButterKnife.bind(this);
        // init() checks the home button, which runs onCheckedChanged and adds the home fragment
        // before the version check begins.
        init();
        checkVersion(this);
        //goToPush

        boolean isPush = getIntent().getBooleanExtra("push_my_course", false);
        // With the push extra, child 1 (my course) is selected through the normal listener, so the
        // sid check and login fallback still apply.
        if (isPush) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Views and fragments change only on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((RadioButton) mRadio_group.getChildAt(1)).setChecked(true);
                        }
                    });
                }
            });
            // runOnUiThread called from this background thread queues the change on the main
            // thread, so it runs after onCreate has returned.
            thread.start();
        }

    }

    /**
     * Kept so onDestroy can interrupt it.
     */
    private Thread thread;

    private void init() {
        mJumpReceiver = new JumpReceiver();
        // Receives tab-jump broadcasts with the action named here; unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("jump_tab_action_aike");
        registerReceiver(mJumpReceiver, intentFilter);
        // The listener is set before child 0 is checked, so the first selection goes through
        // onCheckedChanged.
        mRadio_group.setOnCheckedChangeListener(this);
        ((RadioButton) mRadio_group.getChildAt(0)).setChecked(true);
        // onCheckedChanged has already run from the line above by this point, so it fetches the
        // manager itself; this check keeps the same instance.
        if (mManager == null) {
            mManager = getSupportFragmentManager();
        }
    }


    /**
     * 登陆或注销刷新
     */
    private void personalUpdate() {
        // Sent each time the personal tab is selected, and when this screen comes back (after
        // binding or the re-login screen).
        Intent intent = new Intent();
        // Receivers of this action get a signal to refresh login-dependent content.
        intent.setAction("personal_login_action");
        sendBroadcast(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Bringing this activity back with a new intent refreshes the personal content.
        personalUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init().
        unregisterReceiver(mJumpReceiver);
        if (thread != null) {
            thread.interrupt();
        }
        //停止下载Service
        Intent intent = new Intent(getApplicationContext(), DownloadService.class);
        // Stops DownloadService, so a download started from the update dialog ends when this
        // screen is destroyed.
        stopService(intent);
    }

    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reports the check change to the GrowingIO agent before the tab is switched.
        VdsAgent.onCheckedChanged(this, group, checkedId);
        if (mManager == null) {
            mManager = getSupportFragmentManager();
        }
        // The previous fragment is looked up by the old tag before any case overwrites
        // mLastFragmentTag.
        Fragment lastFragment = mManager.findFragmentByTag(mLastFragmentTag);
        FragmentTransaction trans = mManager.beginTransaction();
        // Each case hides the previous fragment, records the new tag, and then shows the existing
        // fragment for that tag or creates and adds it.
        switch (checkedId) {
            case R.id.radio_home:
                mCurrentTab = TAB_INDEX_HOME;
                hideLastFragment(lastFragment, trans);
                mLastFragmentTag = "fg_tag_first_home";
                HomeFragment homeFragment = (HomeFragment) mManager.
                        findFragmentByTag("fg_tag_first_home");
                if (homeFragment == null) {
                    homeFragment = HomeFragment.getInstant();
                    trans.add(R.id.frame_fragment_content, homeFragment, "fg_tag_first_home");
                } else {
                    trans.show(homeFragment);
                }
                // The my-course button's top drawable differs depending on whether home or
                // personal is now selected.
                mRadio_my_course.setCompoundDrawablesWithIntrinsicBounds(null, getResources().
                        getDrawable(R.drawable.left_my_course_selector), null, null);
                break;
            case R.id.radio_my_course:
                // Without a sid, login opens with request code 1 and the last tab's button is
                // checked again. For example, coming from personal (2), that re-check runs this
                // listener for personal, while mCurrentTab stays 2.
                if (!TextUtils.isEmpty(PreferencesUtil.getSid())) {
                    mCurrentTab = TAB_INDEX_MY_COURSE;
                    hideLastFragment(lastFragment, trans);
                    mLastFragmentTag = "fg_tag_my_course";
                    MyCourseFragment myCourseFragment = (MyCourseFragment) mManager.
                            findFragmentByTag("fg_tag_my_course");
                    if (myCourseFragment == null) {
                        myCourseFragment = MyCourseFragment.getInstant();
                        trans.add(R.id.frame_fragment_content, myCourseFragment, "fg_tag_my_course");
                    } else {
                        trans.show(myCourseFragment);
                    }
                    // Set by JumpReceiver; while it is true, each selection of this tab moves the
                    // fragment to its first page.
                    if (flag) {
                        //由广播跳转而来时切到第一页
                        myCourseFragment.setCurrentItem(0);
                    }
                    //发送切换Tab广播
                    Intent intent = new Intent();
                    // Announces the switch to my course to any receivers of this action.
                    intent.setAction("live_fore_calendar");
                    sendBroadcast(intent);
                } else {
                    // 登录
                    startActivityForResult(new Intent(mActivity, LoginActivity.class), 1);
                    ((RadioButton) mRadio_group.getChildAt(mLastTab)).setChecked(true);
                }
                break;

            case R.id.radio_personal:
                mCurrentTab = TAB_INDEX_PERSONAL;
                hideLastFragment(lastFragment, trans);
                mLastFragmentTag = "fg_tag_personal";
                PersonalFragment personalFragment = (PersonalFragment) mManager.
                        findFragmentByTag("fg_tag_personal");
                if (personalFragment == null) {
                    personalFragment = PersonalFragment.getInstant();
                    trans.add(R.id.frame_fragment_content, personalFragment, "fg_tag_personal");
                } else {
                    trans.show(personalFragment);
                }
                mRadio_my_course.setCompoundDrawablesWithIntrinsicBounds(null, getResources().
                        getDrawable(R.drawable.right_my_course_selector), null, null);
                personalUpdate();
                break;
        }
        // Commits even after the activity state has been saved, such as when a broadcast arrives
        // in the background; fragment changes may then be lost on restore.
        trans.commitAllowingStateLoss();
        // In the login branch mCurrentTab is not changed, so mLastTab keeps the tab that was
        // showing.
        mLastTab = mCurrentTab;

    }


    /**
     * Becomes true when a tab jump arrives by broadcast.
     */
    private boolean flag = false;

    private class JumpReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The default of -1 fails the range check, so broadcasts without this extra are
            // ignored; with three buttons only 0 to 2 are accepted.
            int tab = intent.getIntExtra("jump_to_main", -1);
            Logger.d("JumpReceiver tab---" + tab);
            if (tab >= 0 && tab < mRadio_group.getChildCount()) {
                flag = true;
                jumpTo(tab);
            }
        }
    }


    /**
     * 直接跳转到tab
     *
     * @param tab tab的位置
     */
    private void jumpTo(int tab) {
        ((RadioButton) mRadio_group.getChildAt(tab)).setChecked(true);
    }

    /**
     * Request code 1 comes from the login screen started in the my-course branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // After a successful login, selecting my course again runs the sid check a
                    // second time.
                    jumpTo(TAB_INDEX_MY_COURSE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 判断是否存在新版本
     */
    private final static int MSG_ID_GET_UPDATE_VERSION = 7;
    /**
     * Message ids read by MainHandler: 7 shows an optional update dialog and 8 shows a forced one.
     */
    private final static int MSG_ID_GET_UPDATE_FORCE_VERSION = 8;


    // 版本无需强制更新
    private static final int NO_FORCED_TO_UPDATE = 0;
    // 强制更新
    private static final int FORCED_TO_UPDATE = 2;
    // 是否有新版本 2：是
    private static final int STATUS_HAS_NEW_VERSION = 2;

    /**
     * Static, holding the activity only weakly, so queued messages do not keep a destroyed
     * activity alive.
     */
    public static class MainHandler extends Handler {
        //弱引用
        private WeakReference<MainActivity> ref;

        public MainHandler(MainActivity activityMain) {
            ref = new WeakReference<>(activityMain);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the screen has closed shows no dialog on its dead window.
            MainActivity act = ref.get();
            // isDestroyed() requires API level 17 or higher.
            if (act == null || act.isFinishing() || act.isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case MSG_ID_GET_UPDATE_VERSION:
                    // 更新dialog
                    UpdateInfo updateInfo = (UpdateInfo) msg.obj;
                    act.showUpdateDialog(false, updateInfo.getDescription(), updateInfo.getDownloadPath());
                    break;
                case MSG_ID_GET_UPDATE_FORCE_VERSION:
                    // 强制更新dialog
                    UpdateInfo updateInfo2 = (UpdateInfo) msg.obj;
                    act.showUpdateDialog(true, updateInfo2.getDescription(), updateInfo2.getDownloadPath());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created during construction on the main thread, so its messages are handled on the main
     * looper.
     */
    private MainHandler mHandler = new MainHandler(this);


    /**
     * When force is true, no cancel button is added and the only button starts the download.
     */
    private void showUpdateDialog(boolean force, String content, final String downloadUrl) {
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.setTitle(getString(R.string.android_auto_update_dialog_title))
                .setMessage(content)
                .setPositiveButton(getString(R.string.pay_sure), new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        goToDownload(MainActivity.this, downloadUrl);
                        materialDialog.dismiss();

                    }
                });
        if (!force) {
            materialDialog.setNegativeButton(getString(R.string.pay_cancel), new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    materialDialog.dismiss();
                }
            });
        }
        materialDialog.show();
    }

    public static final String APK_DOWNLOAD_URL = "downloadUrl";

    /**
     * Uses the application context and passes the URL under APK_DOWNLOAD_URL for DownloadService
     * to read.
     */
    private static void goToDownload(Context context, String downloadUrl) {
        //启动 Service
        Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
        intent.putExtra(MainActivity.APK_DOWNLOAD_URL, downloadUrl);
        context.startService(intent);
    }


    /**
     * With no previous fragment, such as on the very first selection, nothing is hidden.
     */
    private void hideLastFragment(Fragment lastFragment, FragmentTransaction transaction) {
        if (lastFragment != null) {
            transaction.hide(lastFragment);
        }
    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    public void exitApp() {
        // Example: a press at time t shows the toast; another at t+1500 ms exits, while one at
        // t+2500 ms shows the toast again and resets exitTime.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast toast = Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            exitTime = System.currentTimeMillis();
        } else {
            // The home intent sends the user to the launcher, then the activity finishes and the
            // process is killed.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 检查版本号更新
     */

    public void checkVersion(final Context context) {
        // 请求数据
        Map<String, String> paramMap = new HashMap<>();
        // The request is sent with empty parameters; only the interpret callback acts, and every
        // other callback leaves the user uninformed.
        NetworkManager.getInstance(context).asyncPostRequest(APIProtocol.URL_UPDATE, paramMap, null, new JSONInterpret() {

            @Override
            public void launchProgress() {
            }

            @Override
            public void interpret(String json) {
                Logger.d("checkVersion interpret json --- " + json);
                Response beanResponse = JsonUtil.getResponseBean(json);
                // A dialog is posted only when the response code is 0, status is 2, and the force
                // status is exactly 0 or 2; any other value shows nothing.
                if (beanResponse.getCode() == 0) {
                    UpdateInfo updateInfo = UpdateInfo.fromJsonByObj(json);
                    if (updateInfo != null) {
                        Logger.d("checkVersion interpret updateInfo --- " + updateInfo.toString());
                        if (updateInfo.getStatus() == STATUS_HAS_NEW_VERSION) {
                            // 服务器是否有新版本
                            if (updateInfo.getForceUpdateStatus() == NO_FORCED_TO_UPDATE) {
                                //无需强制更新
                                mHandler.obtainMessage(MSG_ID_GET_UPDATE_VERSION, updateInfo).sendToTarget();
                            } else if (updateInfo.getForceUpdateStatus() == FORCED_TO_UPDATE) {
                                //强制更新
                                mHandler.obtainMessage(MSG_ID_GET_UPDATE_FORCE_VERSION, updateInfo).sendToTarget();
                            }
                        }
                    }
                }
            }

            @Override
            public void noNetwork() {
            }

            // Request failures are printed only, so no dialog appears.
            @Override
            public void networkException(NetworkException e) {
                // 请求超时/错误
                e.printStackTrace();
            }

            @Override
            public void cancelProgress() {
            }

            @Override
            public void sidInvalid() {

            }
        });

    }

}
