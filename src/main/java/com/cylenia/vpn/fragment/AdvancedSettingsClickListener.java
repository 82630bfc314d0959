package com.cylenia.vpn.fragment;

import android.content.Intent;
import android.view.View;

import com.cylenia.vpn.AppClass;

import cylenia.vpn.R;

/**
 * One listener class serves several views, and index picks the action: 0 goes back, and any other
 * value opens the system VPN settings screen.
 */
public final class AdvancedSettingsClickListener implements View.OnClickListener {

	/**
	 * Click type
	 */
	public final int index;

	/**
	 * This fragment
	 */
	public final AdvancedSettingsFragment fragment;

	public AdvancedSettingsClickListener(AdvancedSettingsFragment fragment, int index) {

		this.index    = index;
		this.fragment = fragment;
	}

	/**
	 * When this listener's view is clicked, this method will be invoked
	 */
	@Override
	public void onClick(View v) {

		switch (index) {
			case 0 -> {
				/* User pressed back on this fragment */
				fragment.getActivity().getSupportFragmentManager().popBackStack();
			}
			default -> {
				/* Open the system VPN settings if an activity can handle them */
				Intent intent = new Intent("android.net.vpn.SETTINGS");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Checking resolveActivity first avoids an ActivityNotFoundException on devices
				// that have no VPN settings screen; those get the toast instead.
				if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
					fragment.startActivity(intent);
				}
				else {
					AppClass.showToast(fragment.getString(R.string.feature_not_available));
				}
			}
		}
	}
}
