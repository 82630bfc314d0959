/*
 * Connects the search field to the regions fragment: each text change is stored in
 * RegionsList.searchQuery and a new region fetch is started.
 */
package com.cylenia.vpn.fragment;

import com.cylenia.vpn.views.SearchField;

class RegionsList$2 implements SearchField.SearchInputListener {
    public final RegionsList regionsList;

    public RegionsList$2(RegionsList regionsList) {
        this.regionsList = regionsList;
    }

    @Override
    public final void onSearchTextChanged(String query) {
        regionsList.searchQuery = query;

        regionsList.fetchRegions();
    }
}
