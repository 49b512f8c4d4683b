/*
 * DisplayImage records the URL each view wants, sets a memory hit at once, and otherwise hands the
 * URL to a pool of three threads. There loadBitmap reads the MD5-named file, downloading it first
 * when it is absent, then decodes it and rounds its corners. The result goes into the memory cache
 * and is posted to the main thread, which sets it only if mViewUrls still maps the view to that
 * URL. setBorderRadius affects only bitmaps decoded after the call; bitmaps already in memory keep
 * their corners until clearCache empties both caches.
 */
package com.gallara.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL into ImageViews: from memory, else from the file cache in the app's cache
 * directory, else downloaded on a background thread. Corners are rounded by the border radius,
 * and the bitmap is set on the main thread. A view recycled for another URL meanwhile is left
 * alone.
 */
public class ImageLoader {
    private final File mCacheDir;
    private final LruCache<String, Bitmap> mMemoryCache;
    /**
     * Holds the last URL asked for per view. Weak keys let views that are gone be collected, and
     * the synchronized wrapper serves both DisplayImage's writes and the checks posted to the main
     * thread.
     */
    private final Map<ImageView, String> mViewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mBorderRadius;

    public ImageLoader(Context context) {
        mCacheDir = new File(context.getCacheDir(), "images");
        // An eighth of the heap, counted in kilobytes.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counted in KB to match the limit. For example, a 400x300 ARGB_8888 bitmap has
                // 1600 bytes per row, and 1600 × 300 / 1024 gives 468 KB. Integer division makes a
                // bitmap under 1 KB count as zero.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    /**
     * Corner radius in pixels for the images loaded from now on.
     */
    public void setBorderRadius(int borderRadius) {
        mBorderRadius = borderRadius;
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded first so that a load still running for an earlier URL on this view finds a
        // different URL and leaves the view alone.
        mViewUrls.put(imageView, url);

        Bitmap cached = mMemoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }

        // Cleared so that a recycled view doesn't show its previous image while this one loads; if
        // the load fails, the view stays empty.
        imageView.setImageDrawable(null);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url);
                if (bitmap == null) {
                    return;
                }
                // The rounded bitmap is stored, so later hits for this URL skip decoding and
                // rounding.
                mMemoryCache.put(url, bitmap);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, so the check and the set can't interleave with
                        // another DisplayImage call for this view.
                        if (url.equals(mViewUrls.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    public void clearCache() {
        mMemoryCache.evictAll();
        // listFiles gives null when the directory doesn't exist yet, for instance before any
        // download.
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private Bitmap loadBitmap(String url) {
        // The 32-character MD5 hex of the URL gives every URL a valid file name and maps the same
        // URL to the same file.
        File file = new File(mCacheDir, SimpleCrypto.toMd5(url));
        if (!file.exists()) {
            try {
                download(url, file);
            } catch (IOException e) {
                // Failures, including a non-200 status, are logged and end the load with null.
                RxLocalLogger.log(String.format("Image download failed: %s", e.getMessage()));
                return null;
            }
        }

        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        return bitmap == null ? null : roundCorners(bitmap);
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // The directory is created only here, just before the first file is written into it.
            mCacheDir.mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private Bitmap roundCorners(Bitmap source) {
        // With a zero or negative radius the decoded bitmap is used as it is.
        if (mBorderRadius <= 0) {
            return source;
        }
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader rectangle matches the source size, so the source is painted pixel for pixel;
        // pixels outside the rounded rectangle stay transparent in the new bitmap.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                mBorderRadius, mBorderRadius, paint);
        return output;
    }
}
