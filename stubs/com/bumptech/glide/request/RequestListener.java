/*
 * Stand-in for Glide (com.bumptech.glide): told when a request's image is ready or failed. Returning
 * true means the listener dealt with it and the view is left alone.
 *
 * LocalAdImageLoader$1 implements the same two events under the names a and h, so each pair calls
 * through to the other by default; an implementation overrides one pair.
 */
package com.bumptech.glide.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public interface RequestListener<R> {

    default boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource) {
        return a(e);
    }

    default boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
        return h(resource, isFirstResource);
    }

    /** The load failed (short form of onLoadFailed). */
    default boolean a(GlideException e) {
        return false;
    }

    /** The image is ready (short form of onResourceReady). */
    default boolean h(R resource, boolean isFirstResource) {
        return false;
    }
}
