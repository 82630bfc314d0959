/*
 * Process-wide holder for the single CacheDataSource.Factory that LocalAdViewController creates
 * once and then reuses.
 */
package com.cylenia.vpn.views.localadview;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.cache.CacheDataSource;

@UnstableApi
public class ExoPlayerCacheSourceFactory {
    public static CacheDataSource.Factory cacheSourceFactory;
}
