package com.cylenia.vpn.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.views.settingscategory.SettingsCategoryButton;

import io.reactivex.rxjava3.functions.Consumer;

import cylenia.vpn.R;

/**
 * Shows the DNS label on the connection settings screen and refreshes the DNS
 * list on the DNS settings screen
 */
public final class DnsSettingsRefreshListener implements Consumer<String>, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * This fragment
	 */
	public final AppFragment fragment;

	/**
	 * One instance serves both as the label consumer and as the swipe refresh listener. accept
	 * looks up settings_dns_settings in the fragment's view, so it must run only while that view
	 * exists.
	 */
	public DnsSettingsRefreshListener(AppFragment fragment) {

		this.fragment = fragment;
	}

	/**
	 * When the DNS label is loaded, this method will be invoked
	 */
	@Override
	public void accept(String value) {

		((SettingsCategoryButton) fragment.getView().findViewById(R.id.settings_dns_settings)).setValueText(value);
	}

	/**
	 * When a swipe to refresh gesture is recognized on a view, this callback will be invoked.
	 */
	@Override
	public void onRefresh() {

		/* reset the last update time so the update is requested again */
		Preferences.putLong(0L, "last_dns_update");
		// The time is cleared before enqueueing, so the queued update cannot read the old value.
		AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
	}
}
