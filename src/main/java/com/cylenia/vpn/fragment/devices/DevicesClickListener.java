package com.cylenia.vpn.fragment.devices;

import android.view.View;

import com.cylenia.vpn.dialogs.SelectActivationMethodDialog;
import com.cylenia.vpn.dialogs.Tooltip;

import cylenia.vpn.R;

/**
 * Clicks of the devices screen. Kind 1 is back, 2 activates another device (scanning or typing
 * the code it shows), 3 and 4 explain the activated and the other devices, 5 explains the
 * location shown for a device.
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
                SelectActivationMethodDialog dialog = new SelectActivationMethodDialog();
                dialog.contentLayoutRes = R.layout.dialog_select_activation_method;
                fragment.getDialogFactory().showDialog(dialog, SelectActivationMethodDialog.TAG);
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
