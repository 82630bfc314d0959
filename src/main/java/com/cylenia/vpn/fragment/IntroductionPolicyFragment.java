/*
 * Shows the user agreement screen and moves on to the connection screen once stored state allows
 * it. While the fragment is resumed, a receiver listens for init-info and config broadcasts. A
 * successful init update calls proceedIfInitialized, which navigates only when the stored tsv1
 * value is positive. The error broadcasts dismiss the progress dialog and show a toast through
 * showError. On resume, a progress dialog is shown if ApiComms.initialStateSent is set; otherwise
 * the stored value is checked immediately.
 */
package com.cylenia.vpn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.debounce.DebouncedListener;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.ApiComms;

import cylenia.vpn.R;

public class IntroductionPolicyFragment extends AppFragment {
    public static final String TAG = Statics.decode("");
    public View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_introduction_policy, container, false);
        ((ImageView) rootView.findViewById(R.id.introduction_step_image)).setImageResource(R.drawable.introduction_step1_image);
        ((TextView) rootView.findViewById(R.id.introduction_step_text1)).setText(R.string.user_agreement);
        ((TextView) rootView.findViewById(R.id.introduction_step_text2)).setText(R.string.privacy_policy_message);
        // The whole user agreement title is underlined, from index 0 to its full length, for the
        // link view below.
        SpannableString policySpannableString = new SpannableString(getString(R.string.user_agreement));
        UnderlineSpan policy = new UnderlineSpan();
        policySpannableString.setSpan(policy, 0, policySpannableString.length(), 0);
        ((TextView) rootView.findViewById(R.id.full_user_agreement_link)).setText(policySpannableString);
        rootView.findViewById(R.id.full_user_agreement_link).setOnClickListener(new DebouncedListener(new FragmentActionConsumer(this, 0)));
        // The agree and close buttons share PolicyButtonListener and are told apart by codes 0 and
        // 1. The logo gets a long-press listener instead of a click listener.
        rootView.findViewById(R.id.agree_button).setOnClickListener(new PolicyButtonListener(this, 0));
        rootView.findViewById(R.id.close_button).setOnClickListener(new PolicyButtonListener(this, 1));
        rootView.findViewById(R.id.app_logo).setOnLongClickListener(new PolicyLongClickListener(this));
        ViewUtils.applyThemeBars(getActivity(), R.attr.policyWindowBackgroundColor);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume, so broadcasts are handled only between onResume
        // and onPause.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("init_info_updated");
        intentFilter.addAction("init_info_update_error");
        intentFilter.addAction("action_config_downloaded");
        // Registered before the state check, so broadcasts sent while the progress dialog is
        // showing reach this receiver.
        ReceiverRegisterUtil.registerReceiver(getActivity(), receiver, intentFilter);
        // With initialStateSent set, the screen waits behind a progress dialog for one of the
        // registered broadcasts. Otherwise the stored value is checked right away.
        if (ApiComms.initialStateSent) {
            showDialog();
        } else {
            proceedIfInitialized();
        }
    }

    public void proceedIfInitialized() {
        // Dismissed first, so neither the navigating path nor the early return leaves a progress
        // dialog on screen.
        dismissDialog();
        // Only a positive stored tsv1 continues; 0 or less keeps the user on this screen. On that
        // path this fragment is popped before the connection screen is shown, and the license
        // check is requested last.
        if (Preferences.getLong("tsv1") > 0L) {
            getActivity().getSupportFragmentManager().popBackStack();
            NavigationManager.showConnectionFragment((AppCompatActivity) getActivity());
            AppClass.instance.compositionRoot.getApiComms().checkLicense();
        }
    }

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared directly; the filter only admits the three actions added in
            // onResume.
            if (intent.getAction().equals("init_info_updated")) {
                proceedIfInitialized();
            } else if (intent.getAction().equals("init_info_update_error")) {
                dismissDialog();
                showError(IntroductionPolicyFragment.this, "");
            } else if (intent.getAction().equals("action_config_downloaded")) {
                dismissDialog();
                String error = "";
                if (intent.getExtras() != null && intent.getExtras().containsKey("error")) {
                    error = intent.getExtras().getString("error");
                }
                showError(IntroductionPolicyFragment.this, error);
            }
        }
    };

    /**
     * Logs the error text first, then chooses the toast. With no internet connection it shows the
     * connection error. Otherwise a non-empty error is mapped by ErrorHelper with code -1, and an
     * empty one falls back to the network error string; for example, an empty error while online
     * shows the network error message.
     */
    public static void showError(IntroductionPolicyFragment fragment, String error) {
        AppLogger.logToCrashlytics(error);
        if (!DeviceNetworkInfoUtil.isInternetConnected(fragment.getActivity())) {
            AppClass.showToast(fragment.getString(R.string.connection_error));
        } else {
            AppClass.showToast(!error.isEmpty() ? ErrorHelper.getErrorMessage(fragment.getActivity(), -1, error) : fragment.getString(R.string.network_error));
        }
    }

}
