package com.cylenia.vpn.fragment;

import android.view.View;

/**
 * an impl of a on click listener
 */
public final class RegionsFilterClickListener implements View.OnClickListener {

	/**
	 * the listener type
	 */
	public final int index;

	/**
	 * an ref to the object holding this listener
	 */
	public final RegionsList regionsList;

	/**
	 * Instantiates a new click listeners
	 *
	 * @param regionsList the regions list object. cannot be null
	 * @param index   the type
	 */
	public RegionsFilterClickListener(RegionsList regionsList, int index) {

        // holds a reference to this listener type
		this.index = index;

		// holds a ref to the host regions list object
		this.regionsList = regionsList;
	}

	/**
	 * Called when a view has been clicked.
	 *
	 * @param v The view that was clicked.
	 */
	@Override
	public void onClick(View v) {

		// The tab number is the index plus one: 0 selects tab 1, 1 selects tab 2, and any other
		// value selects tab 3. selectedTab is set first, so updateTabs and fetchRegions both read
		// the new tab.
		switch (index) {
			case 0 -> {
				regionsList.selectedTab = 1;
				// update tabs
				regionsList.updateTabs();
				// fetch regions
				regionsList.fetchRegions();
			}
			case 1 -> {
				regionsList.selectedTab = 2;
				regionsList.updateTabs();
				regionsList.fetchRegions();
			}
			default -> {
				regionsList.selectedTab = 3;
				regionsList.updateTabs();
				regionsList.fetchRegions();
			}
        }
	}
}
