/*
 * Callback that receives the id of the region picked from the WireGuard region list.
 */
package com.cylenia.vpn.adapters.download;

public interface WireguardRegionClickListener {
    void onRegionClick(int regionId);
}
