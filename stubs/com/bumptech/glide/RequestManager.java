/*
 * Stand-in for Glide (com.bumptech.glide): starts image requests for one screen (or the app) and
 * holds the listeners every request it starts reports to.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class RequestManager {
    public final Glide glide;
    public final Context context;
    /** Listeners told about every request of this manager, before the request's own one. */
    public final CopyOnWriteArrayList<RequestListener<Object>> defaultRequestListeners = new CopyOnWriteArrayList<>();

    public RequestManager(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }

    /**
     * Adds a listener that every later request of this manager reports to.
     */
    public RequestManager addDefaultRequestListener(RequestListener<Object> requestListener) {
        defaultRequestListeners.add(requestListener);
        return this;
    }

    /**
     * Starts a request for a URL (String / Uri), file path, resource id, Bitmap or Drawable.
     */
    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<>(glide, this, Drawable.class, context).loadGeneric(model);
    }
}
