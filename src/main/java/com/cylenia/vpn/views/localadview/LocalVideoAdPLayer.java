/*
 * Holds the ExoPlayer, the shared cache factory and the timing fields used to compute the ad
 * countdown. durationMs is the display time requested for the ad. The player listener shrinks it
 * on each pause, so after a pause it holds the time still left.
 */
package com.cylenia.vpn.views.localadview;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.exoplayer.ExoPlayer;

@UnstableApi
public class LocalVideoAdPLayer {

    public ExoPlayer player;
    public CacheDataSource.Factory cacheFactory;
    public long durationMs;
    public long playStartTime;
    public long endedTime;
    public boolean hasStarted;

    public Player.Listener listener;

    /**
     * @return the amount of seconds left until the ad ends, or -1 when it is not known
     */
    public final int getRemainingSeconds() {
        // Example while playing: durationMs is 15000 and play began 4000 ms ago, so the result is
        // 11. With durationMs at 0 it falls back to the video length minus the current position.
        // Playing with an unknown length returns -1. Division truncates toward zero, so 999 ms
        // gives 0.
        if (player.isPlaying()) {
            final long videoDurationMs = player.getDuration();
            if (videoDurationMs != C.TIME_UNSET) {
                if (durationMs > 0L) {
                    return (int) ((playStartTime + durationMs - System.currentTimeMillis()) / 1000L);
                }
                return (int) ((videoDurationMs - player.getCurrentPosition()) / 1000L);
            }
        } else if (player.getPlaybackState() == Player.STATE_ENDED) {
            if (durationMs > 0L) {
                // After the end, the count continues from endedTime: if the video ended 2000 ms
                // ago with durationMs 5000, the result is 3.
                return (int) ((this.endedTime + durationMs - System.currentTimeMillis()) / 1000L);
            }
            return 0;
        } else if (hasStarted) {
            // Paused after starting: durationMs already holds the time left, as reduced by the
            // listener.
            return (int) durationMs / 1000;
        }
        return -1;
    }
}
