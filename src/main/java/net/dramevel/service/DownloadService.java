/*
 * Downloads an APK whose URL arrives in the start intent and then opens the system installer on
 * it. IntentService runs onHandleIntent on a worker thread, one intent at a time. Bytes go to a
 * ".part" file that is renamed only after the whole body arrived, and a toast reports success or
 * failure.
 */
package net.dramevel.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.dramevel.BuildConfig;
import net.dramevel.ui.activity.MainActivity;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;

/**
 * 下载新版本安装包到应用目录
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing intent or empty URL ends the call without any download or toast.
        String downloadUrl = intent == null ? null : intent.getStringExtra(MainActivity.APK_DOWNLOAD_URL);
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        // The app-specific external downloads directory is null when shared storage is
        // unavailable, so the internal files directory takes over.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getFilesDir();
        }
        String name = Uri.parse(downloadUrl).getLastPathSegment();
        // The file is named after the URL's last path segment; a URL with no path segment gives
        // "update.apk".
        File file = new File(dir, TextUtils.isEmpty(name) ? "update.apk" : name);
        // Writing to a separate ".part" file means the final name only ever holds a complete
        // download. Any IOException deletes the partial file.
        File part = new File(dir, file.getName() + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 is turned into an IOException, so it takes the same
            // cleanup path as a broken connection.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot rename " + part);
            }
            Logger.d("DownloadService done---" + file.getAbsolutePath());
            ToastUtil.showToast(this, "新版本下载完成");
            // From Android 7 on, the installer gets the file through the FileProvider of the manifest.
            Uri apk = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".fileprovider", file) : Uri.fromFile(file);
            // FLAG_ACTIVITY_NEW_TASK is required because a Service is not an Activity context. The
            // read-permission flag lets the installer open the FileProvider URI.
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(apk, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (IOException e) {
            e.printStackTrace();
            part.delete();
            ToastUtil.showToast(this, "新版本下载失败");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
