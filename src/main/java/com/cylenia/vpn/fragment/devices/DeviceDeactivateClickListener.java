package com.cylenia.vpn.fragment.devices;

import android.os.Bundle;
import android.view.View;

import com.cylenia.vpn.action.reponse.action.devices.Device;
import com.cylenia.vpn.dialogs.DialogFactory;

import cylenia.vpn.R;

/**
 * The deactivate icon of a device row: after a confirmation the device is removed from the
 * account and the list is loaded again.
 */
public final class DeviceDeactivateClickListener implements View.OnClickListener {

    public final DevicesFragment fragment;
    public final Device device;

    public DeviceDeactivateClickListener(DevicesFragment fragment, Device device) {
        this.fragment = fragment;
        this.device = device;
    }

    @Override
    public final void onClick(View view) {
        DialogFactory.BundleBuilder bundleBuilder = new DialogFactory.BundleBuilder();
        bundleBuilder.setTitleText(R.string.deactivate_device);
        bundleBuilder.setMessageText(R.string.deactivate_device_confirm);
        bundleBuilder.setRightButtonText(R.string.yes);
        bundleBuilder.setLeftButtonText(R.string.no);
        Bundle bundle = bundleBuilder.bundle;
        fragment.getDialogFactory().showDialog(bundle, "CustomDialog",
                (dialog, customDialog) -> fragment.controller.removeDevice(device), null, null);
    }
}
