/*
 * Click handler for a recent-connection entry that logs the region's country code to Crashlytics
 * and then routes the click. A protocol the app can't use brings up the not-supported dialog. A
 * non-VIP region is selected and reconnected by RegionConnectRunnable mode 0 through ThreadPoster,
 * and a VIP region opens the connection ads dialog for that region's id.
 */
package com.cylenia.vpn.fragment.connectionfragment;

import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.fragment.connectionfragment.recent.RecentConnectionClickListener;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;

public final class RecentConnectionClickHandler implements RecentConnectionClickListener {
    public final ConnectionFragment fragment;

    public RecentConnectionClickHandler(ConnectionFragment connectionFragment) {
        this.fragment = connectionFragment;
    }

    @Override
    public final void onRegionClick(VpnRegion vpnRegion) {
        String tag = ConnectionFragment.logTag;
        ConnectionFragment connectionFragment = fragment;
        connectionFragment.getClass();
        AppLogger.logToCrashlytics("Recent connection click. " + vpnRegion.countryCode);
        connectionFragment.getActivity();
        // The protocol check comes first, so an unsupported VIP region gets the not-supported
        // dialog rather than the ads dialog.
        if (!Statics.isProtocolSupported(vpnRegion)) {
            connectionFragment.getDialogFactory().showProtocolNotSupportedDialog();
        } else if (!Statics.isVipRegion(vpnRegion)) {
            ThreadPoster.getInstance().execute(new RegionConnectRunnable(connectionFragment, vpnRegion, 0));
        } else {
            DialogFactory dialogFactory = connectionFragment.getDialogFactory();
            int regionId = vpnRegion.id;
            connectionFragment.requireActivity();
            dialogFactory.showConnectionAdsDialog(regionId, "vip_connection_ad");
        }
    }
}
