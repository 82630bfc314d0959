package com.cylenia.vpn.fragment;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.adapters.CustomDnsAdapter;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.executor.ThreadPoster;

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
				CustomDnsFragment$1 listener = (CustomDnsFragment$1) target;
				AppClass.getDatabase().dataDao().deleteDnsEntry(value);
				CustomDnsAdapter adapter = listener.this$0.adapter;
				// The row is deleted first and the adapter is refreshed afterwards through
				// ThreadPoster, so the list redraws without the removed entry.
				ThreadPoster.getInstance().post(adapter::notifyDataSetChanged);
			}
			case 1 -> {
				CustomDnsFragment$1 listener = (CustomDnsFragment$1) target;
				AppClass.getDatabase().dataDao().selectDnsEntry(value);
				Statics.runOnMainThread(new CustomDnsListenerTask(listener, 1));
			}
			default -> {
				RegionsList$3 listener = (RegionsList$3) target;
				// selectedRegionId changes only once device info is ready. The database selection
				// and the refetch happen either way.
				if (listener.this$0.isDeviceInfoReady()) {
					listener.this$0.selectedRegionId = value;
				}
				AppClass.getDatabase().dataDao().selectRegion(value);
				listener.this$0.fetchRegions();
			}
		}
	}
}
