/*
 * Stand-in for ics-openvpn (de.blinkt.openvpn, the OpenVPN for Android library): control of a
 * running OpenVPN process.
 */
package de.blinkt.openvpn.core;

public interface OpenVPNManagement {

    /** Asks the process to stop. */
    void Y4();
}
