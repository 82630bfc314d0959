/*
 * Row click handler for a WireGuard region: on click it passes the region id to the holder's
 * listener through RegionClickConsumer type 0, and does nothing when that listener is null.
 */
package com.cylenia.vpn.adapters.download;

import android.view.View;

import com.cylenia.vpn.database.items.VpnRegion;

import java.util.Optional;

public final class RegionItemClickListener implements View.OnClickListener {

    public final VpnRegion region;

    public final WireguardRegionItem holder;

    public RegionItemClickListener(WireguardRegionItem wireguardRegionItem, VpnRegion vpnRegion) {
        this.holder = wireguardRegionItem;
        this.region = vpnRegion;
    }

    @Override
    public final void onClick(View view) {
        Optional.ofNullable(this.holder.clickListener).ifPresent(new RegionClickConsumer(this.region, 0));
    }
}
