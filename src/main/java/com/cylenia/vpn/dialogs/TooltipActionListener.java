package com.cylenia.vpn.dialogs;

import android.view.View;
import android.widget.PopupWindow;

import com.cylenia.vpn.fragment.devices.DeviceActionListener;

/**
 * Action text of a tooltip: closes the popup, then runs the action the tooltip offers, if any.
 */
public final class TooltipActionListener implements View.OnClickListener {

    public final PopupWindow popupWindow;
    public final DeviceActionListener listener;

    public TooltipActionListener(PopupWindow popupWindow, DeviceActionListener listener) {
        this.popupWindow = popupWindow;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        popupWindow.dismiss();
        if (listener != null) {
            listener.onAction();
        }
    }
}
