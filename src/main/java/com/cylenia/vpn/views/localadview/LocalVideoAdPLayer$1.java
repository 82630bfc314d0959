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

    /**
     * Only isPlaying changes and playback-state changes update timing; the other callbacks are
     * empty.
     */
    @Override
    public final void E(Player.Events events) {
    }

    @Override
    public final void m(CueGroup cueGroup) {
    }

    @Override
    public final void a(boolean z) {
    }

    @Override
    public final void i(PlaybackParameters playbackParameters) {
    }

    @Override
    public final void T(TrackSelectionParameters trackSelectionParameters) {
    }

    @Override
    public final void n(Metadata metadata) {
    }

    @Override
    public final void v(int i) {
    }

    @Override
    public final void H(int i, boolean z) {
    }

    /**
     * On pause, durationMs becomes the time still left; on resume the clock restarts, so paused
     * time is not counted. For example, start 10000, durationMs 15000 and a pause at 14000 leave
     * 11000. A resume at 30000 then sets playStartTime to 30000, so the countdown ends at 41000.
     */
    @Override
    public final void m0(boolean isPlaying) {
        if (isPlaying && !layer.hasStarted) {
            layer.hasStarted = true;
        }
        if (layer.hasStarted) {//no updates until the video has started playing
            if (!isPlaying) {
                layer.durationMs = layer.playStartTime + layer.durationMs - System.currentTimeMillis();
            } else {
                layer.playStartTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public final void h0(int i, int i2) {
    }

    @Override
    public final void V() {
    }

    @Override
    public final void B(int i) {
    }

    @Override
    public final void b0(PlaybackException playbackException) {
    }

    @Override
    public final void R(MediaMetadata mediaMetadata) {
    }

    @Override
    public final void U(int i) {
    }

    @Override
    public final void F(boolean z) {
    }

    @Override
    public final void f(VideoSize videoSize) {
    }

    @Override
    public final void a0(int i, boolean z) {
    }

    @Override
    public final void i0(Player.Commands commands) {
    }

    @Override
    public final void f0(PlaybackException playbackException) {
    }

    @Override
    public final void P(boolean z) {
    }

    @Override
    public final void X(List list) {
    }

    @Override
    public final void N(Timeline timeline, int i) {
    }

    @Override
    public final void Y(DeviceInfo deviceInfo) {
    }

    @Override
    public final void W(Tracks tracks) {
    }

    @Override
    public final void Z(MediaItem mediaItem, int i) {
    }

    @Override
    public final void C(int i, Player.PositionInfo positionInfo, Player.PositionInfo positionInfo2) {
    }

    @Override
    public final void A(boolean z) {
    }

    /**
     * Sets playStartTime only while it is still 0, so later state changes do not move the first
     * start time. endedTime feeds the post-end countdown in getRemainingSeconds.
     */
    @Override
    public final void I(int i) {
        if (layer.player.isPlaying() && layer.playStartTime == 0L) {
            layer.playStartTime = System.currentTimeMillis();
        }
        if (i == Player.STATE_ENDED) {
            layer.endedTime = System.currentTimeMillis();
        }
    }
}
