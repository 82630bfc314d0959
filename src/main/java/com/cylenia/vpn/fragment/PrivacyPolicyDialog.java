/*
 * Shows the privacy policy in a full-screen dialog. onStart registers a receiver, queues a
 * privacy-policy request on the app's API queue and shows a progress dialog. The in-progress
 * broadcast shows the progress dialog again. The finished broadcast dismisses it and parses the
 * policy as JSON from the privacy_policy_data preference. When title and text are both present,
 * each goes to a PrivacyPolicyConsumer with codes 0 and 1; otherwise a toast is shown and the
 * dialog closes.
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
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.action.reponse.dto.PrivacyPolicyDto;
import com.cylenia.vpn.common.AppDialogFragment;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.json.Json;

import java.util.Optional;

import cylenia.vpn.R;

public class PrivacyPolicyDialog extends AppDialogFragment {
    public static final String TAG = Statics.decode("");

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("privacy_policy_update_in_progress".equals(intent.getAction())) {
                showDialog();
            } else if ("privacy_policy_update_finished".equals(intent.getAction())) {
                dismissDialog();

                getApiPreferences();
                PrivacyPolicyDto privacyPolicyDto = Json.fromJson(PrivacyPolicyDto.class, Preferences.getString("privacy_policy_data"));

                // Title and text are null-checked before the Optional calls, so on this branch
                // each ifPresent always runs its consumer.
                if (privacyPolicyDto != null && privacyPolicyDto.text != null && privacyPolicyDto.title != null) {
                    Optional.ofNullable(privacyPolicyDto.title)
                            .ifPresent(new PrivacyPolicyConsumer(PrivacyPolicyDialog.this, 0));
                    Optional.ofNullable(privacyPolicyDto.text)
                            .ifPresent(new PrivacyPolicyConsumer(PrivacyPolicyDialog.this, 1));
                } else {
                    // A null parse result, or a policy missing its title or text, shows the error
                    // toast and closes the whole dialog.
                    AppClass.showToast(getString(R.string.error_loading_policy));
                    dismiss();
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_policy_dialog, container, false);
        view.findViewById(R.id.right_button).setOnClickListener(new FragmentCloseClickListener(2, this));
        WebView wv = view.findViewById(R.id.privacy_policy_webview);
        // The web view background takes the color of the theme attribute
        // appEdittextBackgroundColor, resolved against the host activity.
        wv.setBackgroundColor(ViewUtils.getThemeColor(R.attr.appEdittextBackgroundColor, getActivity()));
        return view;
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so it is sized to match the parent here. The same
        // call is repeated after the request is queued, and the container view's params are also
        // set to match the parent.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setCancelable(true);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("privacy_policy_update_in_progress");
        intentFilter.addAction("privacy_policy_update_finished");
        // Registered before the request is queued, so the progress and finished broadcasts for
        // that request reach this receiver.
        ReceiverRegisterUtil.registerReceiver(getActivity(), receiver, intentFilter);

        // A new request is queued on every onStart, so reopening or returning to the dialog loads
        // the policy again.
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_GET_PRIVACY_POLICY);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getView().findViewById(R.id.dialog_container).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getView().findViewById(R.id.dialog_container).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        showDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so broadcasts are handled only while the dialog
        // is started.
        getActivity().unregisterReceiver(receiver);
    }

}
