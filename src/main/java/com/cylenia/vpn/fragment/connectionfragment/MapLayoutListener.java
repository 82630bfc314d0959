/*
 * Layout listener added in onResume on the map container's tree observer. On its first valid
 * layout it removes itself from the root view's observer, marks the map drawing as dirty, loads
 * the cached map drawable into the map image with a 150 ms cross-fade, and asks the fragment to
 * refresh the map. Nothing happens while the fragment is in an invalid state or before its
 * MapDrawingUtil exists.
 */
package com.cylenia.vpn.fragment.connectionfragment;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import cylenia.vpn.R;

/**
 * Marks the map for redrawing once the map container is laid out and shows the cached map image.
 */
class MapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ConnectionFragment fragment;

    public MapLayoutListener(final ConnectionFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        if(fragment.isInvalidState()){
            return;
        }
        // Removing itself makes the load and redraw happen only once per resume.
        fragment.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        if(fragment.mapDrawingUtil != null) {
            fragment.mapDrawingUtil.dirty.set(true);
            if(ConnectionFragment.cachedMapDrawable != null){
                final Context context = fragment.getContext();
                // The drawable is already in memory, so the disk cache is turned off for this
                // load.
                Glide.with(context).load(ConnectionFragment.cachedMapDrawable).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).transition(new DrawableTransitionOptions().crossFade(new DrawableCrossFadeFactory.Builder(150).build())).into((ImageView) fragment.rootView.findViewById(R.id.movable_map_iv));
            }
            fragment.refreshMap();
        }
    }
}
