/*
 * Callbacks the WireGuard download dialog implements: one fills the region list, and the other
 * receives an exported configuration to preview.
 */
package com.cylenia.vpn.dialogs.wireguard;

import com.cylenia.vpn.action.reponse.action.ConfigExportAction;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.views.BaseView;

import java.util.List;

public interface DownloadWireguardView extends BaseView {

    void showRegions(List<VpnRegion> regions);

    void showExportedConfig(ConfigExportAction exportAction);

}
