/*
 * Pairs each of the four navigation directions with the Android D-pad key code it answers to.
 */
package com.cylenia.vpn.items.navigation;

import android.view.KeyEvent;

public enum NavigationDirection {
    NAVIGATE_LEFT(KeyEvent.KEYCODE_DPAD_LEFT),
    NAVIGATE_UP(KeyEvent.KEYCODE_DPAD_UP),
    NAVIGATE_RIGHT(KeyEvent.KEYCODE_DPAD_RIGHT),
    NAVIGATE_DOWN(KeyEvent.KEYCODE_DPAD_DOWN);

    /**
     * Holds the KeyEvent code, so a key event can be matched to a direction by comparing codes.
     */
    public final int keyCode;

    NavigationDirection(int keyCode) {
        this.keyCode = keyCode;
    }
}
