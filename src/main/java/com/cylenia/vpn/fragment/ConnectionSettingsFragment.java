/*
 * Shows the connection settings menu and refreshes its value labels on every resume. The back
 * button and the protocol, DNS and advanced rows go to ConnectionSettingsClickListener codes 0 to
 * 3. onResume writes the protocol label directly and hands the DNS label to a callable run through
 * rxController, whose result DnsSettingsRefreshListener receives.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.views.AppTitleBar;
import com.cylenia.vpn.views.settingscategory.SettingsCategoryButton;

import io.reactivex.rxjava3.internal.operators.observable.ObservableFromCallable;

import cylenia.vpn.R;

public class ConnectionSettingsFragment extends AppFragment {
	
	
	/**
	 * Log tag
	 */
	public static final String LOG_TAG = Statics.decode("");
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedParams) {
		// Inflating with the container and attachToRoot false gives the view the parent's layout
		// parameters without adding it; the fragment framework attaches it.
		View rootView = inflater.inflate(R.layout.fragment_connection_settings, root, false);

		((AppTitleBar)rootView.findViewById(R.id.title_bar))
				.setBackButtonClickListener(new ConnectionSettingsClickListener(this, 0));
		ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);
		
		rootView.findViewById(R.id.settings_protocol_select)
				.setOnClickListener(new ConnectionSettingsClickListener(this, 1));
		rootView.findViewById(R.id.settings_dns_settings)
				.setOnClickListener(new ConnectionSettingsClickListener(this, 2));
		rootView.findViewById(R.id.settings_advanced)
				.setOnClickListener(new ConnectionSettingsClickListener(this, 3));
		return rootView;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onResume() {
		super.onResume();
		
		/* update protocols label */
		String protocolsLabel = getApiPreferences().getActiveService().name;
		// Worked example: active service "A", Wi-Fi service id 1 and mobile-data service id 2
		// named "B" give "A/B"; with equal ids, or with no network info, the label stays "A".
		if (getActivityCompositionRoot().appCompositionRoot.getDeviceNetworkInfoUtil().hasNetworkInfo()) {
			getApiPreferences();
			if (ApiPreferences.getWifiService().id !=
					getApiPreferences().getMobileDataService().id) {
				protocolsLabel = new StringBuilder(protocolsLabel).append("/")
						.append(getApiPreferences().getMobileDataService().name).toString();
			}
		}
		((SettingsCategoryButton)getView().findViewById(R.id.settings_protocol_select)).setValueText(protocolsLabel);
		
		DnsLabelCallable callable = new DnsLabelCallable(this);
		ObservableFromCallable obs = new ObservableFromCallable<>(callable);
		DnsSettingsRefreshListener onNext = new DnsSettingsRefreshListener(this);
		rxController.subscribeCallable(obs, onNext);
	}
}
