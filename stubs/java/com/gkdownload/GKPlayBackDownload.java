// Stand-in for the classroom SDK's offline downloader (com.gkdownload.GKPlayBackDownload): fetches a class's data over HTTP into app storage.
package com.gkdownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the data of a class from its play token p (an http URL) into
 * filesDir/gkdownload/&lt;classId&gt;.dat, through a .part file that a later start resumes with a
 * Range request. One task runs at a time on a worker thread; the others wait in its queue.
 * Every listener is called on the main thread.
 */
public class GKPlayBackDownload {

    private static final int STATUS_DOWNLOADING = 8;
    private static final int STATUS_PARSING = 10;
    private static final int ERROR_NETWORK = 1008;
    private static final long MB = 1024 * 1024;
    private static final int REPORT_INTERVAL_MS = 500;

    private static GKPlayBackDownload sInstance;

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<GKCallBack> mListeners = new CopyOnWriteArrayList<>();
    /** The latest task of each classId; it keeps its sizes after it ends. */
    private final Map<String, Task> mTasks = new HashMap<>();
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "gkdownload");
        thread.setDaemon(true);
        return thread;
    });

    private static class Task {
        final String classId;
        final String downId;
        volatile String p;
        volatile long total;
        volatile long done;
        /** Queued or running. */
        volatile boolean active = true;
        /** Stopped or deleted: it writes no more and reports nothing more. */
        volatile boolean cancelled;
        volatile boolean finished;

        Task(DownRoomParams params) {
            classId = params.classId;
            downId = params.downId;
            p = params.p;
        }
    }

    private interface Call {
        void on(GKCallBack callBack);
    }

    private GKPlayBackDownload(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized GKPlayBackDownload getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GKPlayBackDownload(context);
        }
        return sInstance;
    }

    /** The finished data of classId, or null when it has not been downloaded. */
    public static File getLocalFile(Context context, String classId) {
        File file = new File(dir(context), classId + ".dat");
        return file.isFile() ? file : null;
    }

    private static File dir(Context context) {
        return new File(context.getFilesDir(), "gkdownload");
    }

    public void addDownLoadLister(GKCallBack callBack) {
        mListeners.add(callBack);
    }

    public void removeDownLoadLister(GKCallBack callBack) {
        mListeners.remove(callBack);
    }

    public void startDownLoad(Context context, DownRoomParams params) {
        final Task task;
        synchronized (this) {
            Task old = mTasks.get(params.classId);
            if (old != null && old.active && !old.cancelled) {
                // Already queued or running: only a token that was missing is taken.
                if (TextUtils.isEmpty(old.p) && !TextUtils.isEmpty(params.p)) {
                    old.p = params.p;
                    notifyAll();
                }
                return;
            }
            task = new Task(params);
            mTasks.put(params.classId, task);
        }
        mWorker.execute(() -> run(task));
    }

    /** Pauses the task of classId; its partial data stays for the next start. */
    public synchronized void stopDownLoad(String classId) {
        Task task = mTasks.get(classId);
        if (task != null && !task.finished) {
            task.cancelled = true;
            notifyAll();
        }
    }

    /** Stops the task of classId and removes its record and its files, partial or finished. */
    public synchronized void deleteDownLoad(String classId) {
        Task task = mTasks.remove(classId);
        if (task != null) {
            task.cancelled = true;
            notifyAll();
        }
        new File(dir(mContext), classId + ".part").delete();
        new File(dir(mContext), classId + ".dat").delete();
    }

    /** Answers needClassInfo: gives the waiting task of params.classId its token. */
    public synchronized void setClassInfo(DownRoomParams params) {
        Task task = mTasks.get(params.classId);
        if (task != null && !TextUtils.isEmpty(params.p)) {
            task.p = params.p;
            notifyAll();
        }
    }

    /**
     * "downSize" (Integer, MB done), "allSize" (Long, MB in all), "finished" (Long, 1 once the
     * data is complete, else 0); null when nothing is known of classId.
     */
    public synchronized Map<String, Object> getDownInfo(String classId) {
        Task task = mTasks.get(classId);
        long total;
        long done;
        boolean finished;
        if (task != null) {
            total = task.total;
            done = task.done;
            finished = task.finished;
        } else {
            File dat = new File(dir(mContext), classId + ".dat");
            File part = new File(dir(mContext), classId + ".part");
            if (dat.isFile()) {
                total = done = dat.length();
                finished = true;
            } else if (part.isFile()) {
                total = 0;
                done = part.length();
                finished = false;
            } else {
                return null;
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("downSize", (int) (done / MB));
        map.put("allSize", total / MB);
        map.put("finished", finished ? 1L : 0L);
        return map;
    }

    /** "TotalSize" and "getSDFreeSize" of the storage the downloads go to, human readable. */
    public Map<String, String> getMemeryInfo(Context context) {
        File files = context.getFilesDir();
        Map<String, String> map = new HashMap<>();
        map.put("TotalSize", Formatter.formatFileSize(context, files.getTotalSpace()));
        map.put("getSDFreeSize", Formatter.formatFileSize(context, files.getUsableSpace()));
        return map;
    }

    private void run(final Task t) {
        try {
            synchronized (this) {
                if (TextUtils.isEmpty(t.p) && !t.cancelled) {
                    emit(t, cb -> cb.needClassInfo(t.downId));
                    while (TextUtils.isEmpty(t.p) && !t.cancelled) {
                        wait();
                    }
                }
                if (t.cancelled) {
                    return;
                }
            }
            emit(t, cb -> cb.downStatus(t.downId, STATUS_DOWNLOADING));
            File dir = dir(mContext);
            dir.mkdirs();
            File part = new File(dir, t.classId + ".part");
            final int code;
            try {
                code = fetch(t, part);
            } catch (IOException e) {
                emit(t, cb -> cb.downError(t.downId, ERROR_NETWORK));
                return;
            }
            if (code > 0) {
                emit(t, cb -> cb.downError(t.downId, code));
                return;
            }
            synchronized (this) {
                if (t.cancelled) {
                    if (mTasks.get(t.classId) != t) {
                        part.delete(); // deleted while it was writing
                    }
                    return;
                }
                emit(t, cb -> cb.downStatus(t.downId, STATUS_PARSING));
                File dat = new File(dir, t.classId + ".dat");
                dat.delete();
                if (!part.renameTo(dat)) {
                    emit(t, cb -> cb.downError(t.downId, ERROR_NETWORK));
                    return;
                }
                t.finished = true;
            }
            emit(t, cb -> cb.downLoadFinish(t.downId));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            t.active = false;
        }
    }

    /** Fetches t.p into part: 0 when complete, -1 when stopped, else the server's error code. */
    private int fetch(final Task t, File part) throws IOException {
        long offset = part.length();
        HttpURLConnection conn = (HttpURLConnection) new URL(t.p).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int status = conn.getResponseCode();
            if (status == 416) { // the partial file is no prefix of the data: start over
                part.delete();
                conn.disconnect();
                return fetch(t, part);
            }
            if (status >= 400) {
                return errorCode(conn, status);
            }
            if (status != 206) {
                offset = 0;
            }
            long length = conn.getContentLengthLong();
            t.total = length < 0 ? 0 : offset + length;
            t.done = offset;
            final long total = t.total;
            emit(t, cb -> cb.downInfo(t.downId, total));

            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part, offset > 0);
            try {
                byte[] buf = new byte[16384];
                long mark = System.currentTimeMillis();
                long markDone = t.done;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (t.cancelled) {
                        return -1;
                    }
                    out.write(buf, 0, n);
                    t.done += n;
                    long now = System.currentTimeMillis();
                    if (now - mark >= REPORT_INTERVAL_MS) {
                        report(t, (t.done - markDone) * 1000 / 1024 / (now - mark));
                        mark = now;
                        markDone = t.done;
                    }
                }
                if (t.cancelled) {
                    return -1;
                }
                if (t.done > markDone || markDone == offset) { // the last stretch, or a download with no report yet
                    report(t, (t.done - markDone) * 1000 / 1024 / Math.max(1, System.currentTimeMillis() - mark));
                }
            } finally {
                out.close();
                in.close();
            }
            if (t.total > 0 && t.done < t.total) {
                throw new IOException("connection closed at " + t.done + " of " + t.total);
            }
            return 0;
        } finally {
            conn.disconnect();
        }
    }

    /** The code of an error answer {"error":code}, else the HTTP status. */
    private static int errorCode(HttpURLConnection conn, int status) {
        try (InputStream es = conn.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = es.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            return new JSONObject(body.toString("UTF-8")).getInt("error");
        } catch (Exception e) {
            return status;
        }
    }

    private void report(final Task t, final long kbPerSecond) {
        final long total = t.total;
        final long done = t.done;
        final long progress = total > 0 ? done * 100 / total : 0;
        emit(t, cb -> {
            cb.downLoadUpdate(t.downId, progress);
            cb.downSpeed(t.downId, (int) kbPerSecond);
            cb.downSize(t.downId, mb(done), mb(total));
        });
    }

    private static Double mb(long bytes) {
        return Math.round(bytes * 100.0 / MB) / 100.0;
    }

    /** Calls every listener on the main thread, unless the task has been stopped by then. */
    private void emit(final Task t, final Call call) {
        mMain.post(() -> {
            if (t.cancelled) {
                return;
            }
            for (GKCallBack callBack : mListeners) {
                call.on(callBack);
            }
        });
    }
}
