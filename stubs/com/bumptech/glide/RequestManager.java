/*
 * Stand-in for Glide (com.bumptech.glide): starts image requests for one screen (or the app).
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class RequestManager {
    public final Glide glide;
    public final Context context;

    public RequestManager(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }

    /**
     * Starts a request for a URL (String / Uri), file path, resource id, Bitmap or Drawable.
     */
    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<>(glide, Drawable.class, context).loadGeneric(model);
    }
}
