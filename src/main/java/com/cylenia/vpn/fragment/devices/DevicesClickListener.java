package com.cylenia.vpn.fragment.devices;

import android.view.View;

import com.cylenia.vpn.dialogs.Tooltip;
import com.cylenia.vpn.dialogs.qrscan.AddDeviceViaQrCodeDialog;

import cylenia.vpn.R;

/**
 * Clicks of the devices screen. Kind 1 is back, 2 adds a device (the QR code dialog), 3 and 4
 * explain the activated and the other devices, 5 explains the location shown for a device.
 */
public final class DevicesClickListener implements View.OnClickListener {

    public final DevicesFragment fragment;
    public final int kind;

    public DevicesClickListener(DevicesFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                fragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            case 2:
                AddDeviceViaQrCodeDialog dialog = new AddDeviceViaQrCodeDialog();
                dialog.contentLayoutRes = R.layout.dialog_add_device_via_qr_code;
                fragment.getDialogFactory().showDialog(dialog, "AddDeviceViaQrCodeDialog");
                return;
            case 3:
                Tooltip.show(fragment.getActivity(), view, fragment.getString(R.string.activated_devices),
                        fragment.getString(R.string.activated_devices_help), null, null);
                return;
            case 4:
                Tooltip.show(fragment.getActivity(), view, fragment.getString(R.string.full_access_devices),
                        fragment.getString(R.string.full_access_devices_help), null, null);
                return;
            default:
                Tooltip.show(fragment.getActivity(), view, fragment.getString(R.string.location_string),
                        fragment.getString(R.string.device_location_help), null, null);
        }
    }
}
