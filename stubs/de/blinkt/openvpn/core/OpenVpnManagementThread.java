/*
 * Stand-in for ics-openvpn (de.blinkt.openvpn, the OpenVPN for Android library): the thread that
 * talks to a running OpenVPN process. No process is started here, so none is ever active.
 */
package de.blinkt.openvpn.core;

import java.util.Vector;

public class OpenVpnManagementThread implements OpenVPNManagement {
    /** The active management threads; none here. */
    public static final Vector<OpenVpnManagementThread> q = new Vector<>();

    /** Asked whether the connection, when paused, may resume; may be null. */
    public PausedStateCallback k;

    /** Resumes a paused connection. No connection is ever made or paused here. */
    public void l() {
        // nothing is paused
    }

    /** Stops: this thread is no longer active. */
    @Override
    public void Y4() {
        q.remove(this);
    }
}
