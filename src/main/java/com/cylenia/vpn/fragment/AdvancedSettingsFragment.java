/*
 * Builds the advanced settings screen from two toggles and a network-settings row. Each toggle is
 * set from its stored preference and reports changes to AdvancedSettingsToggleListener, code 0 for
 * smaller packets and code 1 for auto start. The back button and the network row go to
 * AdvancedSettingsClickListener codes 0 and 1.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.views.AppTitleBar;
import com.cylenia.vpn.views.settingtoggle.SettingsToggle;

import cylenia.vpn.R;

public class AdvancedSettingsFragment extends AppFragment {
	
	/**
	 * Log tag
	 */
	public static final String LOG_TAG = Statics.decode("");
	
	public View rootView;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedParams) {
		rootView = inflater.inflate(R.layout.fragment_advanced_settings, null, false);
		((AppTitleBar)rootView.findViewById(R.id.title_bar)).setBackButtonClickListener(
				new AdvancedSettingsClickListener(this, 0));
		ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);
		
		
		((SettingsToggle)rootView.findViewById(R.id.smaller_packet_setting))
		.setChecked(getApiPreferences().getBoolean("smaller_packet", true));
		((SettingsToggle)rootView.findViewById(R.id.smaller_packet_setting)).setOnSettingValueChangedListener(
				new AdvancedSettingsToggleListener(this, 0));

		rootView.findViewById(R.id.network_settings_button)
				.setOnClickListener(new AdvancedSettingsClickListener(
						this,
						1));
		// The description joins the two strings with a newline, so "A" and "B" are shown as two
		// lines.
		getAutoStartToggle().setDescription(
				String.format(
						"%s\n%s",
						getString(R.string.app_auto_start_explanation),
						getString(R.string.app_auto_start_requirements)));
		getAutoStartToggle().setOnSettingValueChangedListener(
				new AdvancedSettingsToggleListener(this, 1));
		// The auto-start toggle is shown only when isDeviceInfoReady returns true; its stored
		// value defaults to false, whereas the smaller-packet setting defaults to true when
		// nothing is saved.
		if (isDeviceInfoReady()) {
			getAutoStartToggle().setVisibility(View.VISIBLE);
		} else {
			getAutoStartToggle().setVisibility(View.GONE);
		}
		getAutoStartToggle().setChecked(getApiPreferences().getBoolean("setting_enable_auto_start_for_tv", false));

		return rootView;
	}

	/**
	 * Looks the toggle up through rootView on each call, so it is usable only after onCreateView
	 * has assigned rootView.
	 */
	public final SettingsToggle getAutoStartToggle() {
		return ((SettingsToggle)rootView.findViewById(R.id.auto_start_on_tv_setting));
	}

	@Override
	public final void onStart() {
		super.onStart();
	}
}
