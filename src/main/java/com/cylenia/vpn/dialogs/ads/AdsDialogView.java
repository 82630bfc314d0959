/*
 * Callbacks the ad controller uses to drive its dialog: ad origin, status and list updates,
 * connection state, dismissal and VPN connect.
 */
package com.cylenia.vpn.dialogs.ads;

import com.cylenia.vpn.views.BaseView;

import java.util.List;

public interface AdsDialogView
    extends BaseView {

    int getAdOrigin();

    void updateAdStatus(String id, String type);

    void showAds(List ads);

    boolean isConnected();

    void dismissDialog(boolean isConnect);

    void connectVpn();

    boolean isAlive();
}
