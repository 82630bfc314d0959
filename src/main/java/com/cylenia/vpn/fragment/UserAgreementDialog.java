/*
 * Full-screen dialog that fetches and shows the user agreement. onStart registers a receiver for
 * two broadcasts and queues ACTION_GET_AGREEMENT on the application's ApiQueue. When the finished
 * broadcast arrives, the receiver parses the agreement JSON stored under user_agreement_data and
 * passes the title and text to UserAgreementConsumer codes 0 and 1. onStop removes the receiver,
 * so updates are handled only between onStart and onStop. The right button and the middle
 * "decline" button route to UserAgreementClickListener codes 0 and 1.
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
import android.widget.Button;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.action.reponse.dto.UserAgreementDto;
import com.cylenia.vpn.common.AppDialogFragment;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.json.Json;

import java.util.Optional;

import cylenia.vpn.R;

public class UserAgreementDialog extends AppDialogFragment
{
    public static final String TAG = Statics.decode("");
    /**
     * Handles two broadcasts: "in progress" calls showDialog, and "finished" calls dismissDialog
     * and then reads the stored agreement. Other actions are ignored.
     */
    public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("user_agreement_update_in_progress".equals(intent.getAction())) {
                showDialog();
            } else if ("user_agreement_update_finished".equals(intent.getAction())) {
                dismissDialog();

                getApiPreferences();
                UserAgreementDto userAgreement = (UserAgreementDto) Json.fromJson(UserAgreementDto.class, Preferences.getString("user_agreement_data"));
                // A missing or unparsable agreement, or one lacking a title or text, produces an
                // error toast and closes the dialog.
                if (userAgreement == null || userAgreement.text == null || userAgreement.title == null) {
                    AppClass.showToast(getString(R.string.error_loading_user_agreement));
                    dismiss();
                    return;
                }
                // Both fields were just checked to be non-null, so both consumers always run here:
                // code 0 receives the title and code 1 the text.
                Optional.ofNullable(userAgreement.title).ifPresent(new UserAgreementConsumer(UserAgreementDialog.this, 0));
                Optional.ofNullable(userAgreement.text).ifPresent(new UserAgreementConsumer(UserAgreementDialog.this, 1));
            }
        }
    };


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_privacy_policy_dialog, container, false);
        // The shared privacy-policy layout is reused. Its middle button is made visible and
        // relabelled "decline".
        rootView.findViewById(R.id.right_button).setOnClickListener(new UserAgreementClickListener(this, 0));

        rootView.findViewById(R.id.middle_button).setVisibility(View.VISIBLE);
        ((Button)rootView.findViewById(R.id.middle_button)).setText(R.string.decline);
        rootView.findViewById(R.id.middle_button).setOnClickListener(new UserAgreementClickListener(this, 1));
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // -1 is MATCH_PARENT, so the dialog window fills the screen. The dialog can also be
        // dismissed with back or an outside touch.
        this.getDialog().getWindow().setLayout(-1, -1);
        this.getDialog().setCancelable(true);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_agreement_update_in_progress");
        intentFilter.addAction("user_agreement_update_finished");

        // The receiver is registered before the request is queued, so the finished broadcast is
        // not missed if it arrives quickly.
        ReceiverRegisterUtil.registerReceiver(this.getActivity(), this.updateReceiver, intentFilter);

        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_GET_AGREEMENT);

        // The layout is applied again after queueing, and the inner container is also stretched to
        // MATCH_PARENT in both directions.
        this.getDialog().getWindow().setLayout(-1, -1);
        getView().findViewById(R.id.dialog_container).getLayoutParams().width = -1;
        getView().findViewById(R.id.dialog_container).getLayoutParams().height = -1;

        getView().findViewById(R.id.privacy_policy_webview).setBackgroundColor(ViewUtils.getThemeColor(R.attr.appEdittextBackgroundColor, getActivity()));

        // showDialog is called here as well as on the in-progress broadcast, so it runs while the
        // agreement loads even before that broadcast arrives.
        showDialog();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Undoes the registration made in onStart.
        this.getActivity().unregisterReceiver(this.updateReceiver);
    }

    @Override
    public final int getTheme() {
        // FullScreenDialog is the style used for this dialog's window.
        return R.style.FullScreenDialog;
    }
}
