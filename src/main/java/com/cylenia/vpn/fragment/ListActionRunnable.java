package com.cylenia.vpn.fragment;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.Statics;

/**
 * Runs an action of the custom DNS list or of the regions list
 */
public final class ListActionRunnable implements Runnable {

	/**
	 * Action type
	 */
	public final int action;

	/**
	 * The reference required to perform action
	 */
	public final Object target;

	/**
	 * The id of the entry to remove or select
	 */
	public final int value;


	/**
	 * Creates a new instance of the request action
	 *
	 * @param value the id of the entry
	 * @param action the action type
	 * @param target the impl responsible for performing this action
	 */
	public ListActionRunnable(int value, int action, Object target) {

		this.action = action;

		// the reference required to perform this action
		this.target = target;

		this.value = value;
	}

	@Override
	public void run() {
		// Action 0 deletes DNS entry value, 1 selects it, and any other value selects region
		// value. target must be the type cast in that branch, or a ClassCastException is thrown.
		switch (action) {
			case 0 -> {
				CustomDnsFragment fragment = (CustomDnsFragment) target;
				AppClass.getDatabase().dataDao().deleteDnsEntry(value);
				// The row is deleted first and the list is reloaded afterwards, so it redraws
				// without the removed entry.
				fragment.reloadEntries();
			}
			case 1 -> {
				CustomDnsFragment fragment = (CustomDnsFragment) target;
				AppClass.getDatabase().dataDao().selectDnsEntry(value);
				Statics.runOnMainThread(new DispatchRunnable(fragment, 1));
			}
			default -> {
				RegionClickListener listener = (RegionClickListener) target;
				// lastRequestId changes only once device info is ready. The database toggle and the
				// refetch happen either way.
				if (listener.regionsList.isDeviceInfoReady()) {
					listener.regionsList.lastRequestId = value;
				}
				AppClass.getDatabase().dataDao().toggleFavourite(value);
				listener.regionsList.fetchRegions();
			}
		}
	}
}
