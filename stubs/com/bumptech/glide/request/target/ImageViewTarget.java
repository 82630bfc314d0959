/*
 * Stand-in for Glide (com.bumptech.glide): shows a request's drawable in an ImageView, cross-fading
 * from the drawable shown before when the request asks for it (not for images from the memory
 * cache, which are shown at once).
 */
package com.bumptech.glide.request.target;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

public class ImageViewTarget implements Target<Drawable> {
    private final ImageView view;
    private final DrawableTransitionOptions transitionOptions;

    public ImageViewTarget(ImageView view, DrawableTransitionOptions transitionOptions) {
        this.view = view;
        this.transitionOptions = transitionOptions;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
    }

    @Override
    public void onResourceReady(Drawable resource, DataSource dataSource) {
        DrawableCrossFadeFactory crossFade = transitionOptions != null ? transitionOptions.transitionFactory : null;
        if (crossFade == null || dataSource == DataSource.MEMORY_CACHE) {
            view.setImageDrawable(resource);
            return;
        }
        Drawable previous = view.getDrawable();
        // Fade from what was last shown, not from a finished fade, so fades do not nest.
        if (previous instanceof TransitionDrawable) {
            TransitionDrawable done = (TransitionDrawable) previous;
            previous = done.getDrawable(done.getNumberOfLayers() - 1);
        }
        if (previous == null) {
            previous = new ColorDrawable(Color.TRANSPARENT);
        }
        TransitionDrawable fade = new TransitionDrawable(new Drawable[]{previous, resource});
        fade.setCrossFadeEnabled(true);
        view.setImageDrawable(fade);
        fade.startTransition(crossFade.getDuration());
    }
}
