package com.cylenia.vpn.fragment.devices;

/**
 * Runs the action a device tooltip offers when its action text is tapped.
 */
public interface DeviceActionListener {

    void onAction();
}
