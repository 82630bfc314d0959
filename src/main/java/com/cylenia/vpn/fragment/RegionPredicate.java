package com.cylenia.vpn.fragment;

import com.cylenia.vpn.database.items.VpnRegion;

import java.util.function.Predicate;

/**
 * Matches the region selected in the regions list
 */
public final class RegionPredicate implements Predicate<VpnRegion> {

	/**
	 * The host regions list
	 */
	public final RegionsList regionsList;

	public RegionPredicate(RegionsList regionsList) {

		this.regionsList = regionsList;
	}

	/**
	 * Evaluates this predicate on the given argument.
	 *
	 * @param vpnRegion the input argument
	 * @return {@code true} if the input argument matches the predicate,
	 * otherwise {@code false}
	 */
	@Override
	public boolean test(VpnRegion vpnRegion) {

		// The id is compared with selectedRegionId at test time, so a later change of selection
		// affects every following test.
		return vpnRegion.id == regionsList.lastRequestId;
	}
}
