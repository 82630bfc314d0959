/*
 * Lets the user toggle data-collection settings and open the ad consent option. Three toggles read
 * stored preferences, each defaulting to true, and report changes to AppDataToggleListener or to
 * DataCollectionToggleListener codes 0 and 1. The back button and the consent row go to
 * DataCollectionConsentClickListener codes 0 and 1. eventReceiver is tied to the fragment, from
 * onCreate to onDestroy, rather than to the view, and it shows or dismisses the fragment's dialog
 * as consent-form loading events arrive.
 */
package com.cylenia.vpn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.views.AppTitleBar;
import com.cylenia.vpn.views.settingtoggle.SettingsToggle;

import cylenia.tapjoy.AdEvent;
import cylenia.vpn.R;

public class DataCollectionFragment extends AppFragment {
	
	/**
	 * Log tag
	 */
	public static final String LOG_TAG = Statics.decode("");

	public View rootView;

	public final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "code" extra reads as 0. Codes other than the three loading events are
			// ignored, and the intent action is not checked, so both registered actions go through
			// the same mapping.
			int eventCode = intent.getIntExtra("code", 0);
			AdEvent result = AdEvent.fromCode(eventCode);
			if (result == AdEvent.PROVIDER_CONSENT_FORM_LOADING) {
				showDialog();
			}
			else if (result == AdEvent.PROVIDER_CONSENT_FORM_LOADING_OK) {

				dismissDialog();
			}
			else if (result == AdEvent.PROVIDER_CONSENT_FORM_LOADING_ERROR) {
				// An error both closes the dialog and shows a toast, so the user is not left with
				// the dialog open after a failed load.
				dismissDialog();
				AppClass.showToast(getString(R.string.error_loading_consent_form));
			}
		}
	};
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter("updated_app_info");
		filter.addAction("ad_module_event");
		ReceiverRegisterUtil.registerReceiver(getActivity(), eventReceiver, filter);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_data_collection, container, false);
		((AppTitleBar)rootView.findViewById(R.id.title_bar)).setBackButtonClickListener(
				new DataCollectionConsentClickListener(this, 0));
		ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);

		((SettingsToggle)rootView.findViewById(R.id.accept_app_data_collection))
				.setChecked(Preferences.getBoolean("app_data_enabled", true));
		((SettingsToggle)rootView.findViewById(R.id.accept_app_data_collection)).setOnSettingValueChangedListener(
				new AppDataToggleListener());

		((SettingsToggle)rootView.findViewById(R.id.accept_statistic_data)).setChecked(
				Preferences.getBoolean("firebase_analytics_data_enabled", true));
		((SettingsToggle)rootView.findViewById(R.id.accept_statistic_data)).setOnSettingValueChangedListener(
				new DataCollectionToggleListener(this, 0));

		((SettingsToggle)rootView.findViewById(R.id.accept_crash_data)).setChecked(
				Preferences.getBoolean("firebase_crashlytics_data_enabled", true));
		((SettingsToggle)rootView.findViewById(R.id.accept_crash_data)).setOnSettingValueChangedListener(
				new DataCollectionToggleListener(this, 1));

		rootView.findViewById(R.id.admob_consent_option).setOnClickListener(
				new DataCollectionConsentClickListener(this, 1));
		return rootView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this relies on the registration made in onCreate.
		getActivity().unregisterReceiver(eventReceiver);
	}
}
