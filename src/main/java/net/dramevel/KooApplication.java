/*
 * Runs once per process start. It gathers app and device details into static fields, then hands a
 * header map built from them, with the API keys, to NetworkManager. After that it starts image
 * loading, JPush, GrowingIO and Bugly crash reporting. The order matters: mInstance is set before
 * initParam uses it, and initParam fills the fields before generateHeadMap copies them. The static
 * fields stay readable app-wide afterwards.
 */
package net.dramevel;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.imageloader.ImageLoaderProxy;
import net.koolearn.lib.net.NetworkManager;
import net.koolearn.lib.net.Utils.CommonUtil;
import net.koolearn.lib.net.Utils.LogUtil;

public class KooApplication extends Application {
    public static final String TAG = "BaseApplication";

    /**
     * 应用名称
     * */
    public static String mAppName;
    /** 版本号 */
    public static String mVersion;
    /** 版本编码 */
    public static int mVcode = 1;

    /** 协议版本 */
    public static String mProtocolVersion;

    /** IMEI号 */
    public static String mImei;

    /** 手机唯一标识，没有返回空字符串 */
    public static String mMacAddress;

    /** 操作系统 */
    public static String mPlatform;

    /** 设备型号 */
    public static String mModel;

    /**
     * Keys under which CommonUtil.initScreenSize returns width and height; initParam reads the map
     * back with the same keys.
     */
    public static String mScreenHeightKey = "height";
    public static String mScreenWidthKey = "width";
    /** 分辩率 */
    public static int mScreenHeight;
    public static int mScreenWidth;
    public static String mScreenSize;

    /** 厂商信息 */
    public static String mVendor;
    /** 渠道 */
    public static String mChannel;

    public static String PACKAGE_NAME;

    /**
     * Set first in onCreate; getInstance returns null before that.
     */
    private static KooApplication mInstance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed before onCreate so that classes in secondary dex files can load once app code
        // runs.
        MultiDex.install(this);
    }

    /**
     * Tests the debuggable bit in the ApplicationInfo flags; for example, flags with
     * FLAG_DEBUGGABLE set give true, and any exception gives false.
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initParam, which passes mInstance to the CommonUtil calls.
        mInstance = this;
        initParam();

        // Relies on initParam having filled the static fields, since generateHeadMap copies them
        // into the header map.
        NetworkManager.getInstance(mInstance).init(generateHeadMap(), APIProtocol.APP_ID, APIProtocol.SECURITY_KEY);

        ImageLoaderProxy.getInstance().init(this);

        // JPush debug logging turns on only when the API domain string contains the given host.
        JPushInterface.setDebugMode(APIProtocol.get().getAPI_DOMAIN().contains("www.internal.example"));
        JPushInterface.init(this);

        //GrowingIO StartWithConfiguration
        GrowingIO.startWithConfiguration(this, new Configuration().useID().trackAllFragments().setChannel("guanfang"));

        // bugly
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Uploads only from the main process, whose name equals the package name, or when the name
        // could not be read; for example, a process named <package>:push gets false.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true, strategy);
    }

    public static KooApplication getInstance() {
        return mInstance;
    }

    private void initParam() {
        HashMap<String, Integer> map = CommonUtil.initScreenSize(mInstance, mScreenWidthKey, mScreenHeightKey);
        // The values unbox to int, so initScreenSize must return both keys or these lines throw.
        mScreenHeight = map.get(mScreenHeightKey);
        mScreenWidth = map.get(mScreenWidthKey);

        mAppName = CommonUtil.getAppName(mInstance);
        LogUtil.d(TAG, "AppName : " + mAppName);

        mVersion = CommonUtil.getCurVersion(mInstance);
        LogUtil.d(TAG, "Version : " + mVersion);

        mVcode = getVersionCode(mInstance);
        LogUtil.d(TAG, "mVcode : " + mVcode);

        mProtocolVersion = CommonUtil.getHttpVersion(mInstance) + "";
        LogUtil.d(TAG, "ProtocolVersion : " + mProtocolVersion);

        mImei = CommonUtil.getDeviceID(mInstance);
        LogUtil.d(TAG, "IMEI : " + mImei);

        mMacAddress = CommonUtil.getMacAddress(mInstance);
        LogUtil.d(TAG, "MAC : " + mMacAddress);

        mPlatform = CommonUtil.getDeviceType(this) + "_" + CommonUtil.getSdkVersion(this);
        LogUtil.d(TAG, "Platform : " + mPlatform);

        mModel = CommonUtil.getManufacturer(mInstance) + "," + CommonUtil.getUserAgent(mInstance);
        LogUtil.d(TAG, "Model : " + mModel);

        // Width comes first; for example, 1080 wide by 1920 high gives "1080*1920".
        mScreenSize = mScreenWidth + "*" + mScreenHeight;
        LogUtil.d(TAG, "ScreenSize : " + mScreenSize);

        mVendor = CommonUtil.getVendor(mInstance);
        LogUtil.d(TAG, "Vendor : " + mVendor);

        mChannel = CommonUtil.getChannelByInt(mInstance);
        LogUtil.d(TAG, "Channel : " + mChannel);

        PACKAGE_NAME = CommonUtil.getPackageName(mInstance);
    }

    /**
     * Copies the static fields as strings, with vcode converted from int; fields still null are
     * stored as null values.
     */
    private HashMap<String, String> generateHeadMap() {
        HashMap<String, String> headParamMap = new HashMap<>();
        headParamMap.put("app_name", mAppName);
        headParamMap.put("version", mVersion);
        headParamMap.put("protocol_version", mProtocolVersion);
        headParamMap.put("imei", mImei);
        headParamMap.put("mac_address", mMacAddress);
        headParamMap.put("platform", mPlatform);
        headParamMap.put("model", mModel);
        headParamMap.put("screensize", mScreenSize);
        headParamMap.put("vendor", mVendor);
        headParamMap.put("channel", mChannel);
        headParamMap.put("vcode", String.valueOf(mVcode));
        return headParamMap;
    }

    /**
     * Falls back to 1 when the package manager cannot find this package.
     */
    private int getVersionCode(Context context) {
        int versionCode = 1;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(); 
        }
        return versionCode;
    }

    /**
     * readLine returns the whole NUL-separated cmdline content, and trim strips trailing NULs
     * because it removes every char up to U+0020. Returns null when the file cannot be read; the
     * reader is closed in finally on both paths.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
