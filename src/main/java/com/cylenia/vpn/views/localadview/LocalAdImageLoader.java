/*
 * Per-view image ad timing: when loading ended, and the display duration that loadImage passes in.
 */
package com.cylenia.vpn.views.localadview;

public class LocalAdImageLoader {

    public long loadEndTime;
    public long displayDuration;
}
