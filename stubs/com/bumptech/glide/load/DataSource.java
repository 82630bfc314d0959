/*
 * Stand-in for Glide (com.bumptech.glide): where a loaded image came from.
 */
package com.bumptech.glide.load;

public enum DataSource {
    /** Read on the device (file, content URI, resource, or an in-memory Bitmap / Drawable). */
    LOCAL,
    /** Fetched over the network. */
    REMOTE,
    /** Taken from the loader's memory cache. */
    MEMORY_CACHE
}
