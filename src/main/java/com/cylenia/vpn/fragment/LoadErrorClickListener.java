/*
 * Click listener for the load-error screen. Action 0 copies the device id to the system clipboard
 * and confirms with a toast. Any other value opens a fixed support chat page in the browser.
 */
package com.cylenia.vpn.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.Statics;

import cylenia.vpn.R;

public final class LoadErrorClickListener implements View.OnClickListener
{
    public final int action;
    public final LoadErrorFragment fragment;

    @Override
    public final void onClick(View view) {

        switch(this.action) {
            case 0: {
                int defaultValue = LoadErrorFragment.DEFAULT_VALUE;

                DeviceIdProvider deviceIdProvider = new DeviceIdProvider();
                String deviceId = deviceIdProvider.getDeviceId(fragment.getActivity());

                // The clipboard is written directly through ClipboardManager with the label "id",
                // rather than through Statics.copyToClipboard.
                ClipboardManager cbManager = (ClipboardManager) fragment.getActivity().getSystemService("clipboard");

                ClipData clipData = ClipData.newPlainText("id", deviceId);
                cbManager.setPrimaryClip(clipData);

                AppClass application = (AppClass) fragment.getActivity().getApplication();
                AppClass.showToast(fragment.getString(R.string.copied_to_clipboard));
                break;
            }

            default: {
                int defaultValue = LoadErrorFragment.DEFAULT_VALUE;
                // The chat address is a constant, so every device opens the same page.
                Statics.openUrl(fragment.getActivity(), "https://tawk.to/chat/PROPERTY_ID/WIDGET_ID");
            }
        }
    }

    public LoadErrorClickListener(LoadErrorFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
