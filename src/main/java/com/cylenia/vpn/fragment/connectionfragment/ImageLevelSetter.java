/*
 * Runnable that applies one fixed image level to an ImageView. The level is captured at
 * construction, and run sets it only when the host thread's fragment does not report an invalid
 * state.
 */
package com.cylenia.vpn.fragment.connectionfragment;

import android.widget.ImageView;

public final class ImageLevelSetter implements Runnable {

    public final LoadingAnimationThread host;
    public final ImageView imageView;
    public final int level;

    public ImageLevelSetter(LoadingAnimationThread host, ImageView imageView, int level) {
        this.host = host;
        this.imageView = imageView;
        this.level = level;
    }

    @Override
    public final void run() {
        // only touch the view while the fragment can still show it
        if (!host.fragment.isInvalidState()) {
            imageView.setImageLevel(level);
        }
    }
}
