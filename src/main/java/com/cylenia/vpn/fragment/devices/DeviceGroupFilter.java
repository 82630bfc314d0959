package com.cylenia.vpn.fragment.devices;

import com.cylenia.vpn.action.reponse.action.devices.Device;
import com.cylenia.vpn.action.reponse.action.devices.DeviceGroup;

import java.util.function.Predicate;

/**
 * Picks the devices of one section of the devices screen: kind 0 the activated (VPN) devices,
 * any other kind the other devices of the account.
 */
public final class DeviceGroupFilter implements Predicate<Device> {

    public final int kind;

    public DeviceGroupFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Device device) {
        return device.group == (kind == 0 ? DeviceGroup.ACTIVATED : DeviceGroup.OTHER);
    }
}
