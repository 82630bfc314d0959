package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.utils.NavigationManager;

import cylenia.vpn.R;

/**
 * Index 0 goes back; any other value opens AddCustomDnsFragment with an empty argument bundle. Its
 * tag is a string literal here rather than a constant.
 */
public final class CustomDnsAddClickListener implements View.OnClickListener {

	/**
	 * Click type
	 */
	public final int index;

	/**
	 * This fragment
	 */
	public final CustomDnsFragment fragment;

	public CustomDnsAddClickListener(CustomDnsFragment fragment, int index) {

		this.index    = index;
		this.fragment = fragment;
	}

	/**
	 * When a view is clicked, this method will be called
	 */
	@Override
	public void onClick(View v) {

		switch (index) {
			case 0 ->{
				/* User pressed back on this fragment */
				fragment.getActivity().getSupportFragmentManager().popBackStack();
			}
			default ->{
				/* Navigate to the AddCustomDnsFragment */
				AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
				AddCustomDnsFragment customAddFragment = new AddCustomDnsFragment();
				customAddFragment.setArguments(new Bundle());
				/* Launch the add-custom-dns fragment as destination */
				NavigationManager.replaceFragment(R.id.fragment_container, activity,
					customAddFragment, "AddCustomDnsFragment");
			}
		}
	}
}
