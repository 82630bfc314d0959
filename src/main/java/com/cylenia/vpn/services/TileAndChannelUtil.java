/*
 * Static helpers that each wrap one platform call: asking the system to start listening on a tile
 * service, and moving a seekable channel's position.
 */
package com.cylenia.vpn.services;

import android.content.ComponentName;
import android.content.Context;
import android.service.quicksettings.TileService;

import java.io.IOException;
import java.nio.channels.SeekableByteChannel;

public abstract class TileAndChannelUtil {
    public static void requestTileListening(Context context, ComponentName myTileService) {
        TileService.requestListeningState(context, myTileService);
    }

    public static void seekChannel(SeekableByteChannel channel, long pos) throws IOException {
        channel.position(pos);
    }
}
