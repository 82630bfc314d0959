package com.cylenia.vpn.fragment;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.database.items.DnsEntry;

import java.util.concurrent.Callable;

import cylenia.vpn.R;

/**
 * Callable impl to provide dns label
 */
public final class DnsLabelCallable implements Callable<String> {

	/**
	 * This fragment
	 */
	public final ConnectionSettingsFragment fragment;

	/**
	 * Instantiate a new callable for this fragment
	 */
	public DnsLabelCallable(ConnectionSettingsFragment fragment) {

		this.fragment = fragment;
	}

	/**
	 * Computes a result, or throws an exception if unable to do so.
	 *
	 * @return computed result
	 */
	@Override
	public String call() {

		final DnsEntry lastEntry = AppClass.getDatabase().dataDao().getSelectedDns();
		String dnsLabel = "";
		if (lastEntry != null) {
			// A custom or non-default entry shows its name, or when its id is 0 (not one the server
			// offers) the custom DNS text with its address. The default entry shows the auto label.
			// With no selected entry the label is empty.
			if (lastEntry.isCustom || !lastEntry.isDefault) {
				dnsLabel = lastEntry.id != 0 ? lastEntry.name : fragment.getString(R.string.custom_dns) + " (" + lastEntry.address + ")";
			}
			else {
				dnsLabel = fragment.getString(R.string.auto);
			}
		}
		return dnsLabel;
	}
}
