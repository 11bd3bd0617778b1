/*
 * One shared loader with no cache, so each call downloads the picture again. displayImage records
 * in mWanted the URL each view last asked for and queues a download. The main-thread callback sets
 * the bitmap only if that record still matches, so a reused view never shows an earlier request's
 * picture. A failed download leaves the placeholder in place.
 */
package net.dramevel.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import net.dramevel.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the picture of a URL into an ImageView. The view shows the placeholder of its type at
 * once; the picture is fetched on a small pool and set on the main thread if the view still wants
 * that URL. Types: 0 large course cover, 1 list thumbnail or banner, 2 avatar.
 */
public class ImageLoaderProxy {
    /**
     * Indexed by type; any type outside 0 to 2 falls back to entry 1.
     */
    private static final int[] PLACEHOLDER_COLORS = {0xFFD6D6D6, 0xFFE4E4E4, 0xFFB0BEC5};

    private static ImageLoaderProxy sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mPool = Executors.newFixedThreadPool(3);
    /**
     * Weak keys mean this map does not keep a discarded view alive. The synchronized wrapper lets
     * put, remove and get come from different threads.
     */
    private final Map<ImageView, String> mWanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * Lazy singleton; synchronized so that two first callers cannot create two pools.
     */
    public static synchronized ImageLoaderProxy getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoaderProxy();
        }
        return sInstance;
    }

    /** Called by the application at start; the loader needs nothing from it. */
    public void init(Context context) {
    }

    public void displayImage(final String url, final ImageView imageView, int type) {
        if (imageView == null) {
            return;
        }
        // Only http or https URLs are fetched. A null or empty URL, or any other scheme, just
        // shows the placeholder.
        boolean web = !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
        if (!web) {
            // Removing the entry drops any earlier download for this view, because its callback
            // will no longer find a matching URL.
            mWanted.remove(imageView);
            imageView.setImageDrawable(placeholder(type));
            return;
        }
        mWanted.put(imageView, url);
        imageView.setImageDrawable(placeholder(type));
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap == null) {
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, if a view asks for A and then B, A's late result finds B
                        // here and is discarded.
                        if (url.equals(mWanted.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Drawable placeholder(int type) {
        // For example, a type of 5 or -1 gives index 1.
        int color = PLACEHOLDER_COLORS[type >= 0 && type < PLACEHOLDER_COLORS.length ? type : 1];
        return new ColorDrawable(color);
    }

    private Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds to connect and fifteen per read, so a stalled server frees the pool
            // thread after at most these times.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            byte[] data = out.toByteArray();
            // decodeByteArray returns null for bytes it cannot decode, and the caller handles that
            // like a failed download.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException | RuntimeException e) {
            Logger.d("ImageLoaderProxy " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
