package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.fragment.protocolselect.ProtocolSelectFragment;
import com.cylenia.vpn.utils.NavigationManager;

import cylenia.vpn.R;

/**
 * Index 0 goes back, 1 opens protocol selection, 2 opens DNS settings, and any other value opens
 * advanced settings. Arrow cases don't fall through, so case 0 placed after default still runs.
 */
public final class ConnectionSettingsClickListener implements View.OnClickListener {

	/**
	 * Click type
	 */
	public final int index;

	/**
	 * This fragment
	 */
	public final ConnectionSettingsFragment fragment;

	public ConnectionSettingsClickListener(ConnectionSettingsFragment fragment, int index) {

		this.index    = index;
		this.fragment = fragment;
	}

	/**
	 * When a view is clicked, this method will be called
	 */
	@Override
	public void onClick(View v) {

		switch (index) {
			case 1 -> {
				/* User pressed on the VPN protocol selection item */
				AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
				ProtocolSelectFragment frgInstance = new ProtocolSelectFragment();
				// The protocol and DNS screens each get an empty argument bundle before
				// navigation; the advanced screen gets none.
				frgInstance.setArguments(new Bundle());
				/* Launch the VPN protocol-select fragment */
				NavigationManager.replaceFragment(R.id.fragment_container, activity, frgInstance, ProtocolSelectFragment.TAG);
			}
			case 2 -> {
				/* User pressed on the DNS Entry management item */
				AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
			    DnsSettingsFragment frgInstance = new DnsSettingsFragment();
				frgInstance.setArguments(new Bundle());
				/* Launch the DNS settings fragment */
                NavigationManager.replaceFragment(R.id.fragment_container, activity, frgInstance, DnsSettingsFragment.TAG);
			}
			default -> {
				/* User pressed on the advanced menu item */
				NavigationManager.replaceFragment(R.id.fragment_container, (AppCompatActivity) fragment.getActivity(),
						new AdvancedSettingsFragment(), AdvancedSettingsFragment.LOG_TAG);
			}
			case 0 -> {
				/* User pressed back on this fragment */
				fragment.getActivity().getSupportFragmentManager().popBackStack();
			}
		}
	}
}
