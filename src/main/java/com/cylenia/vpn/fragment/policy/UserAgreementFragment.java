/*
 * Shows the user agreement screen, sends the user's accept or decline choice through the app's API
 * queue, and moves on once the server has answered. Button taps only enqueue requests. Results
 * come back as broadcasts to updateReceiver, which shows or dismisses the progress dialog, shows
 * errors, or calls navigateAfterAgreement. The receiver is registered in onResume and unregistered
 * in onPause, so broadcasts sent while paused are missed. onResume makes up for this by checking
 * the static ApiComms flags and navigating again when no request is running.
 */
package com.cylenia.vpn.fragment.policy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import listeners.RetryDialogListener;

import com.cylenia.tools.ReceiverRegisterUtil;
import com.cylenia.vpn.ActivityFinisher;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.fragment.PolicyLongClickListener;
import com.cylenia.vpn.database.ActionFieldSaver;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.debounce.DebouncedListener;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.network.RequestParams;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.views.tvbutton.TvButton;

import java.util.LinkedHashMap;
import java.util.Optional;

import cylenia.vpn.R;

public class UserAgreementFragment extends AppFragment
{
	public static final String TAG = Statics.decode("");

	/**
	 * Set in onCreateView; it is null until the view has been created.
	 */
	public View rootView;

	/**
	 * Broadcast subscriber
	 */
	public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Handles the five actions registered in onResume, which arrive only while the
			// fragment is resumed.
			if ("user_agreement_state_update_in_progress".equals(intent.getAction())) {
				showDialog();
			} else if ("user_agreement_state_update_finished".equals(intent.getAction())) {
				dismissDialog();

				// On an error the fragment stays on screen and shows a toast, passing -1 as the
				// code, so the user can tap agree or close again.
				if(intent.hasExtra("error"))
				{
					String error = intent.getStringExtra("error");

					AppClass.showToast(ErrorHelper.getErrorMessage(getActivity(), -1, error));
				}
				else
				{
					navigateAfterAgreement();
				}
			} else if ("user_agreement_state_declined".equals(intent.getAction())) {
				dismissDialog();
				
				// Declining finishes the hosting activity; the Optional skips this when the
				// fragment is detached and getActivity returns null.
				Optional.ofNullable(getActivity()).ifPresent(new ActivityFinisher(25));
			} else if ("app_info_update_in_progress".equals(intent.getAction())) {
				// Removes any retry dialog still showing from an earlier failure before the
				// progress dialog appears, so the two never stack.
				getDialogFactory().removeDialogByTag("CustomDialog");

				showDialog();
			} else if ("updated_app_info".equals(intent.getAction())) {
				dismissDialog();

				// A stored value of 0 means no app info update has ever been recorded. In that
				// case a non-cancelable retry dialog is shown instead of navigating.
				if(Preferences.getLong("last_app_info_update") == 0)
				{
					DialogFactory dialogFactory = getDialogFactory();
					DialogFactory.BundleBuilder builder = new DialogFactory.BundleBuilder();
					builder.bundle.putBoolean("arg_cancelable", false);
					builder.setTitleText(R.string.network_error);
					builder.setMessageText(R.string.error_contacting_server);
					builder.setRightButtonText(R.string.retry);

					dialogFactory.showDialog(builder.bundle, "CustomDialog", new RetryDialogListener(UserAgreementFragment.this, 11), null, null);
				}
				else
				{
					navigateAfterAgreement();
				}
			}
		}
	};

	/**
	 * After agreement, navigate user based on saved data
	 */
	public final void navigateAfterAgreement()
	{
		// Checks run in a fixed order. Accepted with tsv1 above 0 returns to the connection
		// screen. Accepted otherwise marks the API data for update and queues ACTION_UPDATE. Not
		// accepted but a required privacy policy is still pending shows that policy. Anything else
		// at most queues an info fetch and stays here.
		if (getApiPreferences().isUserAgreementAccepted()) {
			if (Preferences.getLong("tsv1") > 0) {
				//return to main screen
				getActivity().getSupportFragmentManager().popBackStack();
				NavigationManager.showConnectionFragment(((AppCompatActivity) getActivity()));

				AppClass.refreshState();

				return;
			}

			// Each accepted-path branch returns early, so the info fetch below runs only while the
			// agreement is still unaccepted.
			getApiPreferences().markForUpdate();

			AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);

			return;
		} else if (getApiPreferences().isPrivacyPolicyRequired() && !getApiPreferences().isPrivacyPolicyAccepted()) {
			// Pops this fragment first so the privacy policy replaces it rather than stacking on
			// top of it.
			getActivity().getSupportFragmentManager().popBackStack();
			//show privacy policy
			PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
			privacyPolicyFragment.setArguments(new Bundle());
			NavigationManager.replaceFragment(R.id.fragment_container, ((AppCompatActivity) getActivity()),
					privacyPolicyFragment, PrivacyPolicyFragment.TAG);

			return;
		}

		if(Preferences.isInfoUpdateNeeded())
		{
			AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_GET_INFO);
		}
	}

	/**
	 * @param agreementApproved boolean
	 */
	public final void sendUserAgreementState(boolean agreementApproved)
	{
		LinkedHashMap<String, String> data = new LinkedHashMap<>();
		// Acceptance sends the current agreement version as text, so version 3 is sent as "3";
		// declining sends "no".
		data.put(RequestParams.USER_AGREEMENT_STATE, agreementApproved ? String.valueOf(getApiPreferences().getUserAgreementVersion()) : "no");

		AppClass.instance.apiQueue.enqueueAction(ApiQueueAction.ACTION_UPDATE_USER_AGREEMENT_STATE, data);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		FirebaseAnalytics.getInstance(requireContext());

		rootView = inflater.inflate(R.layout.fragment_privacy_policy, container, false);

		TextView introduction = rootView.findViewById(R.id.introduction_step_text1);
		// A stored accepted version above 0 means an earlier agreement was accepted, so the
		// updated-agreement title is used instead of the first-time one.
		introduction.setText(getApiPreferences().getAcceptedAgreementVersion() > 0 ? R.string.user_agreement_updated_title : R.string.user_agreement_title);

		//privacy policy step
		introduction = rootView.findViewById(R.id.introduction_step_text2);
		introduction.setText(R.string.privacy_policy_message);

		//privacy policy link
		if (rootView.findViewById(R.id.full_privacy_policy_agreement_link) instanceof TextView) {
			SpannableStringBuilder str = new SpannableStringBuilder();
			str.append(getString(R.string.user_agreement));
			// The underline covers the whole string, from 0 to its length.
			str.setSpan(new UnderlineSpan(), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextView agreement = rootView.findViewById(R.id.full_privacy_policy_agreement_link);
			agreement.setText(str);
		} else if (rootView.findViewById(R.id.full_privacy_policy_agreement_link) instanceof TvButton) {
			TvButton agreement = rootView.findViewById(R.id.full_privacy_policy_agreement_link);
			agreement.setText(getString(R.string.privacy_policy));
		}

		//for privacy policy link
		rootView.findViewById(R.id.full_privacy_policy_agreement_link)
				.setOnClickListener(new DebouncedListener(new ActionFieldSaver(UserAgreementFragment.this, 2)));
		//agree button
		rootView.findViewById(R.id.agree_button).setOnClickListener(v -> sendUserAgreementState(true));
		//cancel button
		rootView.findViewById(R.id.close_button).setOnClickListener(v -> sendUserAgreementState(false));

		View logoView = rootView.findViewById(R.id.app_logo);
		logoView.setOnLongClickListener(new PolicyLongClickListener(this));

		ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);
		// Requires the activity's layout to contain main_root_view, otherwise findViewById returns
		// null here.
		getActivity().findViewById(R.id.main_root_view).setBackgroundColor(ViewUtils.getThemeColor(R.attr.bottomNavigationConnectionBackground, getContext()));

		return rootView;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Pairs with the registration in onResume, so each resume/pause cycle registers and
		// unregisters exactly once.
		getActivity().unregisterReceiver(updateReceiver);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("updated_app_info");
		intentFilter.addAction("app_info_update_in_progress");
		intentFilter.addAction("user_agreement_state_update_in_progress");
		intentFilter.addAction("user_agreement_state_update_finished");
		intentFilter.addAction("user_agreement_state_declined");
		ReceiverRegisterUtil.registerReceiver(getActivity(), updateReceiver, intentFilter);

		// If an update finished while the fragment was paused, its broadcast was missed, so a
		// leftover dialog is dismissed and navigation is re-evaluated. Otherwise the progress
		// dialog is shown and the receiver waits for the finish broadcast.
		if (!ApiComms.requestInProgress && !ApiComms.updateInProgress) {
			dismissDialog();

			navigateAfterAgreement();
		} else {

			showDialog();
		}
	}
}
