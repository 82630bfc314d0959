/*
 * Stand-in for Glide (com.bumptech.glide): options applied to a request. The app sets only whether
 * fetched images are kept.
 */
package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        this.diskCacheStrategy = strategy;
        return this;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }
}
