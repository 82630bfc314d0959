/*
 * Callback receiving the VpnRegion of a tapped recent-connection row.
 */
package com.cylenia.vpn.fragment.connectionfragment.recent;

import com.cylenia.vpn.database.items.VpnRegion;

public interface RecentConnectionClickListener {

    void onRegionClick(VpnRegion region);
}
