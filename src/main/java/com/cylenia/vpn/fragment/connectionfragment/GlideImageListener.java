/*
 * Glide request listener that, when a load succeeds with a resource that is not the first,
 * recycles the bitmap of the current static cached map drawable if it is not already recycled,
 * then stores the drawable given at construction in its place. Failures and first resources leave
 * the cache unchanged. Both callbacks return false, so Glide still delivers the result to its
 * target.
 */
package com.cylenia.vpn.fragment.connectionfragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Replaces the cached map drawable once a non-first resource is ready, recycling the previous bitmap.
 */
class GlideImageListener implements RequestListener<Drawable> {
    public final BitmapDrawable bitmap;

    public GlideImageListener(final BitmapDrawable bitmap){
        this.bitmap = bitmap;
    }

    @Override
    public boolean onLoadFailed(@Nullable final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
        if(!isFirstResource){
            // The isRecycled check keeps a bitmap from being recycled twice.
            if(ConnectionFragment.cachedMapDrawable != null && !ConnectionFragment.cachedMapDrawable.getBitmap().isRecycled()){
                ConnectionFragment.cachedMapDrawable.getBitmap().recycle();
            }
            ConnectionFragment.cachedMapDrawable = bitmap;
        }
        return false;
    }
}
