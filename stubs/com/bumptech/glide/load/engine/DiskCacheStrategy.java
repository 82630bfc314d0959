/*
 * Stand-in for Glide (com.bumptech.glide): whether an image fetched for a request is kept for later
 * requests. This loader has no disk cache; images are kept in its memory cache instead.
 */
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {
    /** Keep fetched images. */
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy(true);
    /** Keep nothing: for images made in memory that are not worth keeping. */
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy(false);

    private final boolean keepsFetchedImages;

    private DiskCacheStrategy(boolean keepsFetchedImages) {
        this.keepsFetchedImages = keepsFetchedImages;
    }

    public boolean keepsFetchedImages() {
        return keepsFetchedImages;
    }
}
