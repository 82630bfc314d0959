/*
 * Rx consumer that receives the rendered map bitmap from ConnectionUpdateTask's render job and
 * shows it in the fragment's movable_map_iv through Glide. Each load skips the disk cache, shows
 * the fragment's cached map drawable as placeholder while loading, cross-fades in over 150 ms and
 * passes the bitmap to GlideImageListener.
 */
package com.cylenia.vpn.fragment.connectionfragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import io.reactivex.rxjava3.functions.Consumer;

import cylenia.vpn.R;

public final class MapImageLoader implements Consumer {
    public final ConnectionFragment fragment;

    public MapImageLoader(ConnectionFragment connectionFragment) {
        this.fragment = connectionFragment;
    }

    @Override
    public final void accept(Object obj) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) obj;
        String tag = ConnectionFragment.logTag;
        ConnectionFragment connectionFragment = fragment;
        Context context = connectionFragment.getContext();
        // A detached fragment has no context, so the load is refused with a NullPointerException
        // before Glide.with is reached, and the exception propagates out of accept.
        if (context == null) {
            throw new NullPointerException("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        }
        RequestManager manager = Glide.with(context);
        RequestBuilder builder = manager.load(bitmapDrawable);
        // With disk caching off, rendered bitmaps are never written to Glide's disk cache.
        DiskCacheStrategy strategy = DiskCacheStrategy.NONE;
        // cachedMapDrawable stays visible until the new bitmap is ready, so the view is not blank
        // during the load.
        RequestBuilder builder1 = ((RequestBuilder) builder.apply((RequestOptions) new RequestOptions().diskCacheStrategy(strategy))
                .placeholder(ConnectionFragment.cachedMapDrawable)).listener(new GlideImageListener(bitmapDrawable));
        DrawableTransitionOptions options = new DrawableTransitionOptions();
        options.crossFade(new DrawableCrossFadeFactory.Builder(150).build());
        builder1.transition(options).into((ImageView) connectionFragment.rootView.findViewById(R.id.movable_map_iv));
    }
}
