/*
 * Stand-in for Glide (com.bumptech.glide): one image request being put together (model, options,
 * placeholder, listener, transition) and then started with into(ImageView).
 */
package com.bumptech.glide;

import android.graphics.drawable.Drawable;
import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class RequestBuilder<TranscodeType> {
    private final Glide glide;
    private final Class<TranscodeType> transcodeClass;
    private final Context context;

    private Object model;
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
    private Drawable placeholder;
    private RequestListener<TranscodeType> requestListener;
    private DrawableTransitionOptions transitionOptions;

    public RequestBuilder(Glide glide, Class<TranscodeType> transcodeClass, Context context) {
        this.glide = glide;
        this.transcodeClass = transcodeClass;
        this.context = context;
    }

    /** What to load: a URL (String / Uri), file path, resource id, Bitmap or Drawable. */
    public RequestBuilder<TranscodeType> loadGeneric(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<TranscodeType> apply(RequestOptions options) {
        this.diskCacheStrategy = options.getDiskCacheStrategy();
        return this;
    }

    /** Shown in the view while the image loads. */
    public RequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        this.placeholder = drawable;
        return this;
    }

    /** Told when the image is ready or failed. */
    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        this.requestListener = listener;
        return this;
    }

    /** How the image replaces what the view showed before. */
    public RequestBuilder<TranscodeType> transition(DrawableTransitionOptions options) {
        this.transitionOptions = options;
        return this;
    }

    /**
     * Starts the load into the view. A later request into the same view replaces this one: only
     * the last request's answer reaches the view and the listeners.
     */
    @SuppressWarnings("unchecked")
    public Target<TranscodeType> into(ImageView view) {
        if (!transcodeClass.isAssignableFrom(Drawable.class)) {
            throw new IllegalArgumentException("Only Drawable requests can go into an ImageView, not " + transcodeClass);
        }
        Target<TranscodeType> target = (Target<TranscodeType>) new ImageViewTarget(view, transitionOptions);
        List<RequestListener<TranscodeType>> listeners = new ArrayList<>();
        if (requestListener != null) {
            listeners.add(requestListener);
        }
        ImageRequest<TranscodeType> request = new ImageRequest<>(glide, model, diskCacheStrategy, placeholder, listeners, view, target);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            request.begin();
        } else {
            glide.mainHandler.post(request::begin);
        }
        return target;
    }

    /**
     * One started load: fetches on a worker thread, then reports to the listeners and the view on
     * the main thread, unless the view has moved on to another request.
     */
    private static final class ImageRequest<R> {
        private final Glide glide;
        private final Object model;
        private final DiskCacheStrategy diskCacheStrategy;
        private final Drawable placeholder;
        private final List<RequestListener<R>> listeners;
        private final ImageView view;
        private final Target<R> target;

        ImageRequest(Glide glide, Object model, DiskCacheStrategy diskCacheStrategy, Drawable placeholder,
                     List<RequestListener<R>> listeners, ImageView view, Target<R> target) {
            this.glide = glide;
            this.model = model;
            this.diskCacheStrategy = diskCacheStrategy;
            this.placeholder = placeholder;
            this.listeners = listeners;
            this.view = view;
            this.target = target;
        }

        void begin() {
            glide.track(view, this);
            target.onLoadStarted(placeholder);
            if (model == null) {
                fail(new GlideException("Received null model", null));
                return;
            }
            glide.sourceExecutor.execute(() -> {
                try {
                    Glide.Loaded loaded = glide.load(model, diskCacheStrategy);
                    glide.mainHandler.post(() -> complete(loaded));
                } catch (Exception | OutOfMemoryError e) {
                    glide.mainHandler.post(() -> fail(new GlideException("Failed to load " + model, e)));
                }
            });
        }

        /**
         * No thumbnails are requested, so every resource is the first one the request delivers.
         */
        @SuppressWarnings("unchecked")
        private void complete(Glide.Loaded loaded) {
            if (!glide.isCurrent(view, this)) {
                return;
            }
            R resource = (R) loaded.drawable;
            boolean handled = false;
            for (RequestListener<R> listener : listeners) {
                handled |= listener.onResourceReady(resource, model, target, loaded.dataSource, true);
            }
            if (!handled) {
                target.onResourceReady(resource, loaded.dataSource);
            }
        }

        /**
         * The view keeps its placeholder; listeners learn why the load failed.
         */
        private void fail(GlideException e) {
            if (!glide.isCurrent(view, this)) {
                return;
            }
            for (RequestListener<R> listener : listeners) {
                listener.onLoadFailed(e, model, target, true);
            }
        }
    }
}
