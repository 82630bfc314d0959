/*
 * Passes Rx results on to DownloadWireguardView: kind 0 sends a region list to showRegions, and
 * any other kind sends an export result to showExportedConfig.
 */
package com.cylenia.vpn.dialogs.wireguard;

import com.cylenia.vpn.action.reponse.action.ConfigExportAction;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class DownloadWireguardConsumer implements Consumer {
    public final int kind;
    public final DownloadWireguardView packageName;

    public DownloadWireguardConsumer(DownloadWireguardView downloadWireguardView, int kind) {
        this.kind = kind;
        this.packageName = downloadWireguardView;
    }

    @Override
    public final void accept(Object value) {
        int kind = this.kind;
        DownloadWireguardView downloadWireguardView = this.packageName;
        // The cast depends on kind, so a value of the wrong type for the chosen kind fails with
        // ClassCastException.
        switch (kind) {
            case 0:
                downloadWireguardView.showRegions((List) value);
                return;
            default:
                downloadWireguardView.showExportedConfig((ConfigExportAction) value);
                return;
        }
    }
}
