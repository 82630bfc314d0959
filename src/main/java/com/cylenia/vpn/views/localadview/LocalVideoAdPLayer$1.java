/*
 * Player listener that keeps the LocalVideoAdPLayer timestamps current so the countdown survives
 * pauses and the end of the video. hasStarted latches on the first real playback, and until then
 * pause events are ignored. On each pause, durationMs is reduced to the time still left, and on
 * each resume playStartTime is reset to the current time. When playback ends, endedTime is
 * stamped. All other callbacks do nothing.
 */
package com.cylenia.vpn.views.localadview;

import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;

import java.util.List;

/**
 * Records when the ad video starts, pauses and ends.
 */
class LocalVideoAdPLayer$1 implements Player.Listener {

    public final LocalVideoAdPLayer layer;

    public LocalVideoAdPLayer$1(LocalVideoAdPLayer localAdPLayer) {
        this.layer = localAdPLayer;
    }

    @Override
    public final void onEvents(Player player, Player.Events events) {
    }

    @Override
    public final void onCues(CueGroup cueGroup) {
    }

    @Override
    public final void onIsLoadingChanged(boolean z) {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
    }

    @Override
    public final void onMetadata(Metadata metadata) {
    }

    @Override
    public final void onRepeatModeChanged(int i) {
    }

    @Override
    public final void onDeviceVolumeChanged(int i, boolean z) {
    }

    /**
     * Example: durationMs is 15000 and play began at t=1000. A pause at t=6000 leaves 1000 + 15000
     * - 6000 = 10000 ms. On resume playStartTime becomes the new time, so the count carries on
     * from 10000. The reduction is skipped when durationMs is 0 or less.
     */
    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying && !layer.hasStarted) {
            layer.hasStarted = true;
        }
        if (layer.hasStarted) {//no updates until the video has started playing
            if (!isPlaying) {
                if (layer.durationMs > 0) {
                    layer.durationMs = layer.playStartTime + layer.durationMs - System.currentTimeMillis();
                }
            } else {
                layer.playStartTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public final void onSurfaceSizeChanged(int i, int i2) {
    }

    @Override
    public final void onRenderedFirstFrame() {
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int i) {
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public final void onAudioSessionIdChanged(int i) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean z) {
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean z, int i) {
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands commands) {
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean z) {
    }

    @Override
    public final void onCues(List list) {
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int i) {
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int i) {
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo positionInfo, Player.PositionInfo positionInfo2, int i) {
    }

    @Override
    public final void onLoadingChanged(boolean z) {
    }

    /**
     * Sets playStartTime if playback is already running but the start was never stamped.
     * endedTime, set when the state is STATE_ENDED, lets getRemainingSeconds keep counting after
     * the video stops.
     */
    @Override
    public final void onPlaybackStateChanged(int i) {
        if (layer.player.isPlaying() && layer.playStartTime == 0L) {
            layer.playStartTime = System.currentTimeMillis();
        }
        if (i == Player.STATE_ENDED) {
            layer.endedTime = System.currentTimeMillis();
        }
    }
}
