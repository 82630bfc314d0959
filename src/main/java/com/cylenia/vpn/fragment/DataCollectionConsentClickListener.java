package com.cylenia.vpn.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import delegates.TaskAdapter;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvidersController;
import cylenia.tapjoy.admob.AdmobConsentListener;
import cylenia.tapjoy.admob.AdmobProvider;

/**
 * onClick listener for fragment views
 */
public final class DataCollectionConsentClickListener implements View.OnClickListener {

	/**
	 * The click type
	 */
	public final int index;

	/**
	 * This fragment
	 */
	public final DataCollectionFragment fragment;

	/**
	 * @param fragment Fragment reference
	 * @param index    The click type
	 */
	public DataCollectionConsentClickListener(DataCollectionFragment fragment, int index) {

		this.index    = index;
		this.fragment = fragment;
	}

	/**
	 * When the viewClicked is invoked, this method will also be invoked
	 */
	@Override
	public void onClick(View v) {

		// Index 0 goes back; any other value requests the ad consent information.
		switch (index) {
			case 0 -> {
				/* User pressed back on this fragment */
				fragment.getActivity().getSupportFragmentManager().popBackStack();
			}
			default -> {
				final FragmentActivity target = fragment.getActivity();
				// The shared AdmobProvider is created here on first use if none exists yet.
				if (AdmobProvider.instance == null) {
					AdmobProvider.instance = new AdmobProvider();
				}
				AdmobProvider provider = AdmobProvider.instance;
				/* consent information is requested only once */
				if (!provider.consentFormLoading) {
					// The flag is set before the request starts, so another click while the
					// request is pending starts nothing. Nothing in this listener clears it.
					provider.consentFormLoading = true;
					ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
					// Marks the user as not under the age of consent for this request.
					builder.setTagForUnderAgeOfConsent(false);
					ConsentRequestParameters parameters = builder.build();
					// The loading event is dispatched before the request, so listeners receive it
					// before either callback.
					AdProvidersController.getInstance().sendEvent(AdEvent.PROVIDER_CONSENT_FORM_LOADING);
					ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(target);
					consentInformation.requestConsentInfoUpdate(target, parameters,
						new TaskAdapter(provider, consentInformation, target),
						new AdmobConsentListener(provider, 2));
				}
			}
		}
	}
}
