/*
 * Stand-in for Glide (com.bumptech.glide): where a request's image goes.
 */
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

public interface Target<R> {
    /** The load started; the placeholder (may be null) is shown meanwhile. */
    void onLoadStarted(Drawable placeholder);

    /** The image is ready. */
    void onResourceReady(R resource, DataSource dataSource);
}
