/*
 * Stand-in for ics-openvpn (de.blinkt.openvpn, the OpenVPN for Android library): the thread that
 * runs the OpenVPN process. No process is started here, so the handles below stay null.
 */
package de.blinkt.openvpn.core;

public class OpenVPNThread {
    /** Control of the running process, or null. */
    public static OpenVPNManagement h;
    /** The running OpenVPN process, or null. */
    public static Process g;

    /** A per-thread flag the app clears at start-up (VpnStatusUtil); no thread runs to read it. */
    public boolean e = true;
}
