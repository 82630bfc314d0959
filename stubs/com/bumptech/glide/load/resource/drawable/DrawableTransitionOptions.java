/*
 * Stand-in for Glide (com.bumptech.glide): how a loaded drawable replaces the one the view showed.
 * Without a cross-fade it is swapped in at once.
 */
package com.bumptech.glide.load.resource.drawable;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

public final class DrawableTransitionOptions {
    /** The cross-fade to use, or null to swap at once. */
    public DrawableCrossFadeFactory transitionFactory;

    public DrawableTransitionOptions crossFade(DrawableCrossFadeFactory factory) {
        this.transitionFactory = factory;
        return this;
    }
}
