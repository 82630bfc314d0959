/*
 * Lets the controller hand a loaded device list to the screen.
 */
package com.cylenia.vpn.fragment.devices;

import com.cylenia.vpn.views.BaseView;

public interface DevicesFragmentView extends BaseView {

    void showDevices(DevicesResponse response);
}
