/*
 * Stand-in for the TikTok Business SDK (com.tiktok): the standard event names the app tracks.
 */
package com.tiktok.appevents.base;

public enum EventName {
    /** An account was registered (RegisterDialog). */
    REGISTRATION
}
