/*
 * Runnable acting on one region for ConnectionFragment. Mode 0 stores the region as selected, with
 * its useVip flag, and broadcasts action_perform_reconnect; any other mode opens the connection
 * ads dialog for the region's id. RecentConnectionClickHandler runs mode 0 through ThreadPoster,
 * and ConnectionUpdateTask posts mode 1 to the main thread.
 */
package com.cylenia.vpn.fragment.connectionfragment;

import android.content.Intent;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.dialogs.DialogFactory;

public final class RegionConnectRunnable implements Runnable {
    public final int mode;
    public final ConnectionFragment fragment;
    public final VpnRegion region;

    public RegionConnectRunnable(ConnectionFragment connectionFragment, VpnRegion vpnRegion, int i) {
        this.mode = i;
        this.fragment = connectionFragment;
        this.region = vpnRegion;
    }

    @Override
    public final void run() {
        int i = mode;
        VpnRegion vpnRegion = region;
        ConnectionFragment connectionFragment = fragment;
        switch (i) {
            case 0: {
                String tag = ConnectionFragment.logTag;
                // An invalid fragment state leaves the selection unchanged and sends no broadcast.
                if (connectionFragment.isInvalidState()) {
                    return;
                }
                // The selection is saved before the broadcast, so a receiver that reads the
                // selected region sees the new one.
                AppClass.getDatabase().dataDao().setSelectedRegion(vpnRegion.id, vpnRegion.useVip);
                // setPackage limits delivery of the broadcast to this app's own package.
                connectionFragment.getActivity().sendBroadcast(new Intent("action_perform_reconnect").setPackage(connectionFragment.getContext().getPackageName()));
                return;
            }
            default: {
                String tag = ConnectionFragment.logTag;
                DialogFactory dialogFactory = connectionFragment.getDialogFactory();
                int regionId = vpnRegion.id;
                connectionFragment.requireActivity();
                dialogFactory.showConnectionAdsDialog(regionId, "vip_connection_ad");
                return;
            }
        }
    }
}
