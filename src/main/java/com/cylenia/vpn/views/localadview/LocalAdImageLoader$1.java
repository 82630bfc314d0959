/*
 * Glide listener that writes the current wall-clock time into the shared loader's loadEndTime when
 * the image request ends, whether it succeeds or fails.
 */
package com.cylenia.vpn.views.localadview;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class LocalAdImageLoader$1 implements RequestListener<Object> {
    public final LocalAdImageLoader loader;

    public LocalAdImageLoader$1(LocalAdImageLoader localAdImageLoader) {
        this.loader = localAdImageLoader;
    }

    /**
     * Returning false lets Glide carry on with its default failure handling for the target.
     */
    @Override
    public final boolean onLoadFailed(GlideException glideException, Object model, Target<Object> target, boolean isFirstResource) {
        this.loader.loadEndTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Returning false lets Glide put the loaded resource into the ImageView as usual.
     */
    @Override
    public final boolean onResourceReady(Object obj, Object model, Target<Object> target, DataSource dataSource, boolean z) {
        this.loader.loadEndTime = System.currentTimeMillis();
        return false;
    }
}
