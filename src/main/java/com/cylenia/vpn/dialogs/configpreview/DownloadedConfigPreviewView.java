/*
 * Callbacks the config preview dialog implements: showRegion displays a looked-up region and
 * showFileSavedMessage reports where the configuration was saved.
 */
package com.cylenia.vpn.dialogs.configpreview;

import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.views.BaseView;

public interface DownloadedConfigPreviewView extends BaseView {

    void showRegion(VpnRegion region);

    void showFileSavedMessage(String configPath);

}
