/*
 * Builds the About screen and keeps it current. onCreateView inflates the layout into rootView. It
 * hands the back button and the app-id and follow-us rows to AboutClickListener with codes 0, 1
 * and 2, and routes the privacy-policy and user-agreement buttons through DebouncedListener to
 * AboutActionConsumer codes 1 and 0. onResume fills the version and app-id rows through rootView
 * on every return to the foreground, so it depends on onCreateView having run first.
 */
package com.cylenia.vpn.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.debounce.DebouncedListener;
import com.cylenia.vpn.views.AppTitleBar;
import com.cylenia.vpn.views.settingscategory.SettingsCategoryButton;

import cylenia.vpn.R;

public class AboutFragment extends AppFragment {

	public static final String LOG_TAG = Statics.decode("");
	public View rootView;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedParams) {
		rootView = inflater.inflate(R.layout.fragment_about, null, false);
		((AppTitleBar)rootView.findViewById(R.id.title_bar))
				.setBackButtonClickListener(new AboutClickListener(this, 0));
		ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);

		rootView.findViewById(R.id.about_app_id)
				.setOnClickListener(new AboutClickListener(this, 1));
		rootView.findViewById(R.id.about_follow_us)
				.setOnClickListener(new AboutClickListener(this, 2));

		rootView.findViewById(R.id.full_privacy_policy_button).setOnClickListener(new DebouncedListener(
				new AboutActionConsumer(this, 1)));
		rootView.findViewById(R.id.full_user_agreement_button).setOnClickListener(new DebouncedListener(
				new AboutActionConsumer(this, 0)));
		return rootView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onResume() {
		super.onResume();
		// Stays 0 when getPackageInfo throws NameNotFoundException, which is caught and ignored,
		// so the version text still renders.
		int versionCode = 0;
		try {
			versionCode = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0)
					.baseRevisionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Worked example: a baseRevisionCode of 37 yields "release v2.178.r37" followed by the
		// fixed suffix, and a failed lookup gives "release v2.178.r0".
		String version = "release v2.178.r" + versionCode + " 2024-08-14";
		((SettingsCategoryButton)rootView.findViewById(R.id.about_app_version)).setDescription(version);
		DeviceIdProvider deviceIdProvider = new DeviceIdProvider();
		((SettingsCategoryButton)rootView.findViewById(R.id.about_app_id)).setDescription(deviceIdProvider.getDeviceId(getActivity()));
	}
}
