/*
 * Adapts a region click into a Consumer for Optional.ifPresent. An int type picks both the target
 * interface and the argument it receives.
 */
package com.cylenia.vpn.adapters.download;

import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.fragment.connectionfragment.recent.RecentConnectionClickListener;

import java.util.function.Consumer;

public final class RegionClickConsumer implements Consumer {

    public final int type;

    public final VpnRegion region;

    public RegionClickConsumer(VpnRegion vpnRegion, int type) {
        this.type = type;
        this.region = vpnRegion;
    }

    @Override
    public final void accept(Object obj) {
        // Type 0 gives a WireguardRegionClickListener the region id only; every other type gives a
        // RecentConnectionClickListener the whole region. The object passed to accept must match
        // the chosen type, or the cast throws.
        switch (this.type) {
            case 0:
                ((WireguardRegionClickListener) obj).onRegionClick(this.region.id);
                break;
            default:
                ((RecentConnectionClickListener) obj).onRegionClick(this.region);
                break;
        }
    }
}
