/*
 * Drives the privacy policy consent screen and what follows consent. The agree and close buttons
 * queue a policy-agreement update on the app-wide API queue. Broadcasts, received only between
 * onResume and onPause, then show or dismiss the progress dialog, show errors, finish the activity
 * on decline or move on. proceedAfterAgreement does the routing: it opens the connection screen,
 * queues an update, swaps in the user agreement screen or queues an info fetch, depending on
 * stored preferences.
 */
package com.cylenia.vpn.fragment.policy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.tools.ReceiverRegisterUtil;
import com.cylenia.vpn.ActivityFinisher;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.fragment.PolicyLongClickListener;
import com.cylenia.vpn.database.ClickAction;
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

import converters.ToIntegerMapper;

import java.util.LinkedHashMap;
import java.util.Optional;

import listeners.RetryDialogListener;

import cylenia.vpn.R;

public class PrivacyPolicyFragment extends AppFragment {
    public static final String TAG = Statics.decode("");
    public View rootView;
    /**
     * Handles five actions and is registered only while resumed, so events sent while paused are
     * missed; onResume re-checks the API flags instead.
     */
    public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("privacy_policy_agreement_update_in_progress".equals(intent.getAction())) {
                showDialog();
            } else if ("privacy_policy_agreement_update_finished".equals(intent.getAction())) {
                dismissDialog();

                // A finished update carrying an error extra keeps the user on this screen with a
                // toast; -1 is passed as the code argument.
                if (intent.hasExtra("error")) {
                    final String error = intent.getStringExtra("error");
                    AppClass.showToast(ErrorHelper.getErrorMessage(getActivity(), -1, error));
                } else {
                    proceedAfterAgreement();
                }
            } else if ("privacy_policy_agreement_declined".equals(intent.getAction())) {
                dismissDialog();
                // getActivity may be null once detached, so the activity is finished only if still
                // attached.
                Optional.ofNullable(getActivity())
                        .ifPresent(new ActivityFinisher(25));
            } else if ("app_info_update_in_progress".equals(intent.getAction())) {
                // Removes the retry dialog shown below under the same CustomDialog tag, so
                // progress is not shown under a stale error.
                getDialogFactory().removeDialogByTag("CustomDialog");
                showDialog();
            } else if ("updated_app_info".equals(intent.getAction())) {
                dismissDialog();

                // A stored last_app_info_update of 0 after the update finished is treated as a
                // failed fetch: a non-cancelable retry dialog appears instead of routing on.
                if (Preferences.getLong("last_app_info_update") == 0) {
                    DialogFactory factory = getDialogFactory();
                    DialogFactory.BundleBuilder builder = new DialogFactory.BundleBuilder();
                    builder.bundle.putBoolean("arg_cancelable", false);
                    builder.setTitleText(R.string.network_error);
                    builder.setMessageText(R.string.error_contacting_server);
                    builder.setRightButtonText(R.string.retry);
                    factory.showDialog(
                            builder.bundle, "CustomDialog",
                            new RetryDialogListener(PrivacyPolicyFragment.this, 10), null, null);
                } else {
                    proceedAfterAgreement();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first heading uses the updated-policy title only when the stored policy update value
        // maps to a number above 0; null or a mapping to 0 gives the plain title.
        rootView = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        ((TextView) rootView.findViewById(R.id.introduction_step_text1)).setText(
                (Integer) Optional.ofNullable(ApiPreferences.getPrivacyPolicyUpdate())
                        .map(new ToIntegerMapper(3))
                        .orElse(0) > 0
                        ? R.string.privacy_policy_updated_title
                        : R.string.privacy_policy
        );
        ((TextView) rootView.findViewById(R.id.introduction_step_text2)).setText(R.string.privacy_policy_description);
        // The link view type depends on the layout and is checked as TextView first: a TextView
        // gets an underlined label, a TvButton plain text, and any other type keeps its layout
        // text but still gets the click listener.
        if (rootView.findViewById(R.id.full_privacy_policy_agreement_link) instanceof TextView) {
            final SpannableStringBuilder str = new SpannableStringBuilder();
            str.append(getString(R.string.privacy_policy));
            str.setSpan(new UnderlineSpan(), 0, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.full_privacy_policy_agreement_link)).setText(str);
        } else if (rootView.findViewById(R.id.full_privacy_policy_agreement_link) instanceof TvButton) {
            ((TvButton) rootView.findViewById(R.id.full_privacy_policy_agreement_link)).setText(getString(R.string.privacy_policy));
        }

        // Only this link goes through DebouncedListener; agree and close use plain lambdas.
        rootView.findViewById(R.id.full_privacy_policy_agreement_link).setOnClickListener(new DebouncedListener(new ClickAction(this, 1)));

        rootView.findViewById(R.id.agree_button).setOnClickListener(v -> sendPrivacyPolicyAgreement(true));

        rootView.findViewById(R.id.close_button).setOnClickListener(v -> sendPrivacyPolicyAgreement(false));

        rootView.findViewById(R.id.app_logo).setOnLongClickListener(new PolicyLongClickListener(this));

        ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);
        // This changes the activity's root view, which outlives this fragment's own views.
        getActivity().findViewById(R.id.main_root_view).setBackgroundColor(ViewUtils.getThemeColor(R.attr.bottomNavigationConnectionBackground, getContext()));
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Must stay paired with the registration in onResume; Android throws when unregistering a
        // receiver that is not registered.
        getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updated_app_info");
        intentFilter.addAction("app_info_update_in_progress");
        intentFilter.addAction("privacy_policy_agreement_update_in_progress");
        intentFilter.addAction("privacy_policy_agreement_update_finished");
        intentFilter.addAction("privacy_policy_agreement_declined");
        ReceiverRegisterUtil.registerReceiver(getActivity(), updateReceiver, intentFilter);

        // Broadcasts sent while paused were missed, so the static in-progress flags are read
        // directly: if busy, the dialog shows and the receiver waits for the finish broadcast,
        // otherwise routing runs at once.
        if(ApiComms.requestInProgress || ApiComms.updateInProgress) {
            showDialog();
        } else {
            dismissDialog();
            proceedAfterAgreement();
        }
    }

    public final void proceedAfterAgreement() {
        // Order matters: policy acceptance is checked first, then the user agreement, then whether
        // info needs updating; if none applies, nothing happens and the screen stays.
        if (getApiPreferences().isPrivacyPolicyAccepted()) {
            // tsv1 above 0 leads to the connection screen; with tsv1 at 0 or below, an update is
            // queued instead of navigating.
            if (Preferences.getLong("tsv1") > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
                NavigationManager.showConnectionFragment((AppCompatActivity) getActivity());
                AppClass.refreshState();
            } else {
                getApiPreferences().markForUpdate();
                AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
            }
        } else if (ApiPreferences.isUserAgreementRequired() && !getApiPreferences().isUserAgreementAccepted()) {
            // This screen is popped before the user agreement fragment replaces the container, so
            // back does not return to the policy.
            getActivity().getSupportFragmentManager().popBackStack();
            Bundle bundle = new Bundle();
            UserAgreementFragment fragment = new UserAgreementFragment();
            fragment.setArguments(bundle);
            NavigationManager.replaceFragment(
                    R.id.fragment_container,
                    (AppCompatActivity) getActivity(),
                    fragment,
                    UserAgreementFragment.TAG
            );
        } else if (Preferences.isInfoUpdateNeeded()) {
            // Only queues the fetch; this screen stays until a later broadcast or resume routes
            // again.
            AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_GET_INFO);
        }
    }

    public final void sendPrivacyPolicyAgreement(boolean agreement) {
        final LinkedHashMap<String, String> postData = new LinkedHashMap<>();
        // Agreeing sends the current policy version as text, so version 3 becomes "3"; declining
        // sends the literal "no". LinkedHashMap keeps the fields in insertion order.
        postData.put(
                RequestParams.PRIVACY_POLICY_AGREEMENT, agreement
                        ? String.valueOf(ApiPreferences.getPrivacyPolicyVersion())
                        : "no");
        // Uses enqueueAction with post data, unlike the data-less addAction used for plain updates
        // in proceedAfterAgreement.
        AppClass.instance.apiQueue.enqueueAction(ApiQueueAction.ACTION_UPDATE_PRIVACY_POLICY_AGREEMENT, postData);
    }
}
