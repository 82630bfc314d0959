/*
 * Stand-in for ics-openvpn (de.blinkt.openvpn, the OpenVPN for Android library): the thread that
 * talks to a running OpenVPN process (see OpenVPNService for what runs here).
 */
package de.blinkt.openvpn.core;

public class OpenVpnManagementThread implements OpenVPNManagement {
    private final OpenVPNService service;

    OpenVpnManagementThread(OpenVPNService service) {
        this.service = service;
    }

    /** Stops the process. */
    @Override
    public void Y4() {
        service.endConnection();
    }
}
