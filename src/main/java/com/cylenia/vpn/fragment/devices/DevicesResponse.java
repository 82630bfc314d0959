/*
 * Holds one result: the devices as a raw List, and the maximum allowed activated devices.
 */
package com.cylenia.vpn.fragment.devices;

import java.util.List;

public class DevicesResponse {

    public final List devices;
    public final int maxDevices;

    public DevicesResponse(List devices, int maxDevices) {
        this.devices = devices;
        this.maxDevices = maxDevices;
    }
}
