/*
 * Holds the per-ad state shared with LocalAdView: adState, elapsedTime, a lazily created image
 * loader and video layer, and a repeating timer. view must be set before getVideoLayer is called,
 * because that method builds the ExoPlayer from the view's context and attaches it to the view's
 * PlayerView. The disk cache factory is built once per process and kept in
 * ExoPlayerCacheSourceFactory, so every player shares one cache. startTimer and stopTimer are
 * paired so that at most one timer is scheduled from this controller.
 */
package com.cylenia.vpn.views.localadview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.ui.PlayerView;

import java.io.File;
import java.util.Timer;

class LocalAdViewController {

    /** Upper bound of the shared ad video cache; least recently used files are evicted beyond it. */
    private static final long MAX_CACHE_BYTES = 100L * 1024 * 1024;

    /**
     * 1 while a video ad is showing and 2 while an image ad is showing, as set by LocalAdView.
     */
    public int adState;
    public LocalVideoAdPLayer layer;
    public LocalAdImageLoader imageLoader;
    public long elapsedTime;
    public Timer progressTimer;
    public Handler mainHandler;
    public LocalAdView view;

    public LocalAdViewController() {
        // A main-looper handler lets timer ticks from the background thread reach the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        elapsedTime = 0L;
    }

    public final LocalAdImageLoader getImageLoader() {
        if (imageLoader == null) {
            LocalAdImageLoader loader = new LocalAdImageLoader();
            loader.loadEndTime = 0L;
            imageLoader = loader;
        }
        return imageLoader;
    }

    /**
     * The layer starts with zero timestamps and hasStarted false; the listener fills them in as
     * playback changes.
     */
    public final LocalVideoAdPLayer getVideoLayer() {
        if (layer == null) {
            LocalAdView view = this.view;
            Context context = view.getContext();
            PlayerView playerView = view.getPlayerView();

            LocalVideoAdPLayer layer = new LocalVideoAdPLayer();
            layer.playStartTime = 0L;
            layer.endedTime = 0L;
            layer.hasStarted = false;
            LocalVideoAdPLayer$1 playerListener = new LocalVideoAdPLayer$1(layer);

            CacheDataSource.Factory cacheFactory = ExoPlayerCacheSourceFactory.cacheSourceFactory;
            // Media3 allows only one SimpleCache per folder, so the factory is kept in a static
            // field and built only when that field is still null.
            if (cacheFactory == null) {
                // one shared disk cache for ad videos, filled from HTTP on a miss
                LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES);
                Context applicationContext = context.getApplicationContext();
                StandaloneDatabaseProvider databaseProvider = new StandaloneDatabaseProvider(applicationContext);
                // Videos go under the app cache folder in video_cache, limited to 100 MiB
                // (104,857,600 bytes).
                File cacheFolder = new File(context.getCacheDir(), "video_cache");
                SimpleCache cache = new SimpleCache(cacheFolder, evictor, databaseProvider);
                DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
                // Lets HTTP redirects switch between http and https.
                httpFactory.setAllowCrossProtocolRedirects(true);
                cacheFactory = new CacheDataSource.Factory();
                cacheFactory.setCacheReadDataSourceFactory(new FileDataSource.Factory());
                cacheFactory.setCache(cache);
                cacheFactory.setUpstreamDataSourceFactory(httpFactory);
                // If reading from the cache fails, the data is read from the upstream HTTP source
                // instead.
                cacheFactory.setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
                ExoPlayerCacheSourceFactory.cacheSourceFactory = cacheFactory;
            }
            layer.cacheFactory = cacheFactory;
            ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(context);
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // The media source factory reads through the cache too, so media items set without an
            // explicit source still use the cache.
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(cacheFactory, extractorsFactory);
            playerBuilder.setMediaSourceFactory(mediaSourceFactory);
            ExoPlayer player = playerBuilder.build();
            layer.player = player;

            // Hides the PlayerView's built-in playback controls.
            playerView.setUseController(false);
            playerView.setPlayer(player);
            player.addListener(playerListener);

            this.layer = layer;
        }
        return layer;
    }

    /**
     * Any running timer is cancelled first, because a cancelled Timer cannot be reused. The new
     * timer fires at once and then every 250 ms, four ticks a second.
     */
    public final void startTimer() {
        stopTimer();
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new LocalAdViewController$1(this), 0, 250);
    }

    /**
     * The field keeps the cancelled timer; startTimer replaces it.
     */
    public final void stopTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
        }
    }
}
