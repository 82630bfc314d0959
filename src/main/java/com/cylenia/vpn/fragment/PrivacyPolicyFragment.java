/*
 * Builds the privacy policy screen. It wires the title bar's back button and a "full policy"
 * button to PolicyClickListener with the ints 0 and 1. It also sets the acceptance toggle from
 * Preferences.isPolicyAccepted and gives it a PolicyToggleListener with 2. Each listener receives
 * this fragment.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.views.AppTitleBar;
import com.cylenia.vpn.views.settingtoggle.SettingsToggle;

import cylenia.vpn.R;

public class PrivacyPolicyFragment extends AppFragment {

	public static final String TAG = Statics.getTag("");
	public View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// With a null parent, the layout's root layout params are ignored, and the fragment's
		// container attaches the returned view.
		rootView = inflater.inflate(R.layout.fragment_policy, null, false);
		((AppTitleBar)rootView.findViewById(R.id.title_bar)).setBackButtonClickListener(new PolicyClickListener(this, 0));
		ViewUtils.resolveAttribute(l(), R.attr.appTitleBarBackground);
		((SettingsToggle)rootView.findViewById(R.id.accept_policy_setting)).setChecked(Preferences.isPolicyAccepted());
		((SettingsToggle)rootView.findViewById(R.id.accept_policy_setting)).setOnSettingValueChangedListener(new PolicyToggleListener(this, 2));
		rootView.findViewById(R.id.full_privacy_policy_button).setOnClickListener(new PolicyClickListener(this, 1));
		return rootView;
	}
}
