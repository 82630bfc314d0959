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

		final DnsEntry lastEntry = AppClass.getDatabase().dataDao().getSelectedDnsEntry();
		String dnsLabel = "";
		if (lastEntry != null) {
			// A manual or non-automatic entry shows its name, or when providerId is 0 the custom
			// DNS text with its address. An automatic entry shows the auto label. With no selected
			// entry the label is empty.
			if (lastEntry.manual || !lastEntry.automatic) {
				dnsLabel = lastEntry.providerId != 0 ? lastEntry.name : fragment.getString(R.string.custom_dns) + " (" + lastEntry.address + ")";
			}
			else {
				dnsLabel = fragment.getString(R.string.auto);
			}
		}
		return dnsLabel;
	}
}
