/*
 * Decides where the app goes at startup: it asks the server for app info, then opens the
 * connection screen, the user agreement or the privacy policy. onResume registers appInfoReceiver
 * for two broadcasts, then either opens the main screen at once (user and device ids set), waits
 * (a request is running), or shows a dialog and calls navigateNextStep. navigateNextStep often
 * just queues ACTION_GET_INFO and returns. The "updated_app_info" broadcast calls it again, so the
 * flow repeats until "tsv1" holds a nonzero value and the agreements decide the screen. onPause
 * dismisses the dialog and, only while attached to a context, runs a FragmentContextConsumer.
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

import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.tools.ReceiverRegisterUtil;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.IndexedConsumer;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.qrscan.IndexedFunction;
import com.cylenia.vpn.fragment.policy.PrivacyPolicyFragment;
import com.cylenia.vpn.fragment.policy.UserAgreementFragment;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.network.ApiComms;

import java.util.Optional;

import cylenia.vpn.R;

public class InitFragment extends AppFragment {

    public static final String APP_INFO_TAG = Statics.decode("");

    /**
     * Reacts to the two actions registered in onResume. While an info update is in progress it
     * removes the retry dialog, so the dialog does not stay over a new attempt.
     */
    public final BroadcastReceiver appInfoReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {

            if ("app_info_update_in_progress".equals(intent.getAction())) {
                getDialogFactory().removeDialogByTag("CustomDialog");
            } else if ("updated_app_info".equals(intent.getAction())) {
                // Both values zero after an update means no app info has ever been stored, so the
                // update is treated as a failed server call.
                if (Preferences.getLong("last_app_info_update") == 0 && Preferences.getLong("tsv1") == 0) {
                    DialogFactory.BundleBuilder builder = new DialogFactory.BundleBuilder();
                    // Not cancelable, so the user must either retry, which calls navigateNextStep
                    // again, or take the last listener, which finishes the activity.
                    builder.bundle.putBoolean("arg_cancelable", false);
                    builder.setTitleText(R.string.network_error);
                    builder.setMessageText(R.string.error_contacting_server);
                    builder.setRightButtonText(R.string.retry);
                    getDialogFactory().showDialog(builder.bundle, "CustomDialog",
                            (dialog, customDialog) -> navigateNextStep(), null,
                            (dialog, customDialog) -> InitFragment.this.getActivity().finish());
                } else {
                    navigateNextStep();
                }
            }
        }
    };

    /**
     * Picks the next screen from stored state, in this order: pending info, then setup, user
     * agreement, privacy policy. When both agreements are accepted but setup is not complete, no
     * branch runs and the method does nothing.
     */
    public final void navigateNextStep() {

        // Example: info update needed, agreement accepted, policy not accepted. The second branch
        // queues ACTION_GET_INFO and returns, and the later broadcast re-enters here.
        if (Preferences.isInfoUpdateNeeded()) {
            if (!getApiPreferences().isUserAgreementAccepted()) {
                AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_GET_INFO);
                return;
            } else if (!getApiPreferences().isPrivacyPolicyAccepted()) {
                AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_GET_INFO);
                return;
            }
        }

        // A zero "tsv1" means no info is stored yet, so the only step is to request it.
        if (Preferences.getLong("tsv1") != 0) {
            if (getApiPreferences().isSetupComplete()) {
                openMainScreen();
            } else if (!getApiPreferences().isUserAgreementAccepted()) {
                showActivityDialogs();
                Bundle bundle = new Bundle();
                UserAgreementFragment fragment = new UserAgreementFragment();
                fragment.setArguments(bundle);
                NavigationManager.replaceFragment(R.id.fragment_container, (AppCompatActivity) getActivity(), fragment, UserAgreementFragment.TAG);
            } else if (!getApiPreferences().isPrivacyPolicyAccepted()) {
                showActivityDialogs();
                Bundle bundle = new Bundle();
                PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
                fragment.setArguments(bundle);
                NavigationManager.replaceFragment(R.id.fragment_container, (AppCompatActivity) getActivity(), fragment, PrivacyPolicyFragment.TAG);
            }
        } else {
            AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_GET_INFO);
        }
    }

    /**
     * When the fragment is detached, getActivity() is null, the Optional is empty and nothing
     * runs.
     */
    public final void showActivityDialogs() {
        Optional.ofNullable(getActivity()).map(new IndexedFunction(11))
                .ifPresent(new IndexedConsumer(24));
    }

    /**
     * Open main screen.
     */
    public final void openMainScreen() {
        // A positive "tsv1" shows the connection fragment and refreshes app state. Otherwise the
        // preferences are marked for update and ACTION_UPDATE is queued instead of opening the
        // screen.
        if (Preferences.getLong("tsv1") > 0) {
            showActivityDialogs();
            NavigationManager.showConnectionFragment((AppCompatActivity) getActivity());
            AppClass.refreshState();
        } else {
            getApiPreferences().markForUpdate();
            AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_init, container, false);

        // Runs during onCreateView, where the fragment is attached, so getActivity() is expected
        // to be non-null for both calls.
        ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);
        getActivity().findViewById(R.id.main_root_view).setBackgroundColor(
                ViewUtils.getThemeColor(R.attr.bottomNavigationConnectionBackground, getContext()));

        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clears the dialog that onResume may have shown, so it does not stay on screen while
        // paused.
        dismissDialog();
        Optional.ofNullable(getContext()).ifPresent(new FragmentContextConsumer(this, 0));

    }

    @Override
    public final void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("updated_app_info");
        filter.addAction("app_info_update_in_progress");
        // The receiver is registered on every resume, before any early return below.
        ReceiverRegisterUtil.registerReceiver(getActivity(), appInfoReceiver, filter);
        // Both ids positive means the account is already set up, so the info and agreement flow is
        // skipped entirely.
        if (getApiPreferences().getUserId() > 0 && getApiPreferences().getDeviceId() > 0) {
            openMainScreen();
            return;
        } else if (ApiComms.requestInProgress || ApiComms.updateInProgress) {
            return;
        }

        showDialog();
        navigateNextStep();
    }
}
