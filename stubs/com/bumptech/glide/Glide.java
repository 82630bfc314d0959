/*
 * Stand-in for Glide (com.bumptech.glide): a small image loader on plain Android APIs. It loads a
 * URL, file, content URI, resource id, Bitmap or Drawable on a background thread and shows the
 * result in an ImageView on the main thread, with the request options the app uses (placeholder,
 * listeners, keeping fetched images in memory, cross-fade). This class holds the loader's shared
 * parts: the worker threads, the memory cache and which request each view is waiting for.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class Glide {
    private static final int WORKER_THREADS = 3;
    private static final int CONNECT_TIMEOUT_MS = 10_000;
    private static final int READ_TIMEOUT_MS = 15_000;

    private static volatile Glide glide;

    /** Hands out the RequestManager of an activity, or the app-wide one. */
    public final RequestManagerRetriever requestManagerRetriever;

    final Context context;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final ExecutorService sourceExecutor;
    private final LruCache<String, Bitmap> memoryCache;
    /** The request each view currently waits for; older answers for the view are dropped. */
    private final Map<ImageView, Object> viewRequests = new WeakHashMap<>();

    private Glide(Context context) {
        this.context = context;
        this.requestManagerRetriever = new RequestManagerRetriever(this, context);
        AtomicInteger threadCount = new AtomicInteger();
        this.sourceExecutor = Executors.newFixedThreadPool(WORKER_THREADS, runnable -> {
            Thread thread = new Thread(runnable, "glide-source-" + threadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        int cacheBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        this.memoryCache = new LruCache<String, Bitmap>(cacheBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * The app-wide loader, made on first use.
     */
    public static Glide get(Context context) {
        if (glide == null) {
            synchronized (Glide.class) {
                if (glide == null) {
                    glide = new Glide(context.getApplicationContext());
                }
            }
        }
        return glide;
    }

    /**
     * The RequestManager for the context (its activity's, or the app-wide one).
     */
    public static RequestManager with(Context context) {
        return get(context).requestManagerRetriever.get(context);
    }

    /**
     * The RequestManager for the view's context (its activity's, or the app-wide one).
     */
    public static RequestManager with(View view) {
        return get(view.getContext()).requestManagerRetriever.get(view);
    }

    synchronized void track(ImageView view, Object request) {
        viewRequests.put(view, request);
    }

    synchronized boolean isCurrent(ImageView view, Object request) {
        return viewRequests.get(view) == request;
    }

    /** A decoded image and where it came from. */
    static final class Loaded {
        final Drawable drawable;
        final DataSource dataSource;

        Loaded(Drawable drawable, DataSource dataSource) {
            this.drawable = drawable;
            this.dataSource = dataSource;
        }
    }

    /**
     * Turns a model into a drawable. Runs on a worker thread. Images read from a URI or path are
     * kept in the memory cache when the strategy says so.
     */
    Loaded load(Object model, DiskCacheStrategy strategy) throws IOException {
        if (model instanceof Drawable) {
            return new Loaded((Drawable) model, DataSource.LOCAL);
        }
        if (model instanceof Bitmap) {
            return new Loaded(new BitmapDrawable(context.getResources(), (Bitmap) model), DataSource.LOCAL);
        }
        if (model instanceof Integer) {
            Drawable drawable = context.getDrawable((Integer) model);
            if (drawable == null) {
                throw new IOException("No drawable for resource " + model);
            }
            return new Loaded(drawable, DataSource.LOCAL);
        }
        if (!(model instanceof String) && !(model instanceof Uri)) {
            throw new IOException("Cannot load a model of type " + model.getClass().getName());
        }
        String key = model.toString();
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            return new Loaded(new BitmapDrawable(context.getResources(), cached), DataSource.MEMORY_CACHE);
        }
        Uri uri = Uri.parse(key);
        String scheme = uri.getScheme();
        boolean remote = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        Bitmap bitmap = remote ? fetch(key) : readLocal(uri, key);
        if (strategy.keepsFetchedImages()) {
            memoryCache.put(key, bitmap);
        }
        return new Loaded(new BitmapDrawable(context.getResources(), bitmap),
                remote ? DataSource.REMOTE : DataSource.LOCAL);
    }

    private Bitmap fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return decode(in, url);
            }
        } finally {
            connection.disconnect();
        }
    }

    private Bitmap readLocal(Uri uri, String key) throws IOException {
        String scheme = uri.getScheme();
        InputStream in = scheme == null ? new FileInputStream(key) : context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + key);
        }
        try (InputStream stream = in) {
            return decode(stream, key);
        }
    }

    private static Bitmap decode(InputStream in, String source) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        if (bitmap == null) {
            throw new IOException("Not a decodable image: " + source);
        }
        return bitmap;
    }
}
