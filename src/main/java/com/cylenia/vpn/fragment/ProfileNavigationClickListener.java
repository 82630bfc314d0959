package com.cylenia.vpn.fragment;

import android.view.View;

import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.fragment.devices.DevicesFragment;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

import cylenia.vpn.R;

/**
 * Index 0 copies the profile id, 1 opens page 0, 2 opens an account page, 4 the devices, and any
 * other value opens delete account. Navigation goes through MainActivity.instance, not a fragment.
 */
public final class ProfileNavigationClickListener implements View.OnClickListener {
    
	/**
	 * Click type
	 */
	public final int index;

	/**
	 * Instantiate a new click listener for this fragment
	 */
	public ProfileNavigationClickListener(int index) {
		this.index = index;
	}

	/**
	 * When a view is clicked, this method will be called
	 */
	@Override
	public void onClick(View view) {

		switch (index) {
			case 1 -> {
				NavigationManager.showRegisterFragment(0, MainActivity.instance);
			}
			case 2 -> {
				if (Preferences.isLoggedIn()) {
					// With an account, an empty username opens page 1 and a set one opens page 2.
					// Without an account the click does nothing.
					int target = Preferences.getString("username").isEmpty() ? 1 : 2;
					NavigationManager.showRegisterFragment(target, MainActivity.instance);
				}
			}
			case 0 -> {
				/* copy the profile id */
				Statics.copyToClipboard(String.valueOf(Preferences.getInt("info_profile_id")));
			}
			case 4 -> {
				/* the account's devices */
				NavigationManager.replaceFragment(R.id.fragment_container, MainActivity.instance,
					new DevicesFragment(), DevicesFragment.TAG);
			}
			default -> {
				/* Delete account navigation */
				NavigationManager.replaceFragment(R.id.fragment_container, MainActivity.instance,
					new DeleteAccountFragment(), DeleteAccountFragment.TAG);
			}
		}
	}
}
