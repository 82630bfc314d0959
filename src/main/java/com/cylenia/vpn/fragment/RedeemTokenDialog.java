/*
 * Runs a full-screen slide-up dialog where the user types a token as three 4-character parts. Text
 * watchers and key listeners re-read the fields through refreshInputState, enable the redeem
 * button, and move focus forward when a part fills or back when one empties. tokenReceiver,
 * registered in onStart and unregistered in onDestroy, shows a progress dialog while a redeem
 * runs. When the redeem finishes it shows an error, stores a checked token's type, end and value,
 * or closes after a successful redeem. The stored token info is kept only while the typed code
 * still equals the checked token.
 */
package com.cylenia.vpn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cylenia.google_billing.BillingController;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.dialogs.SlideUpDialog;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import cylenia.vpn.R;

public class RedeemTokenDialog extends SlideUpDialog {
    public static final String TAG = Statics.decode("");

    @Override
    public final int getTheme() {
        return R.style.FullScreenDialog;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The dialog window exists by this callback, so its enter and exit animation can be set
        // here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Trimmed text of the three fields, refreshed by refreshInputState.
     */
    public String codePart1 = "";
    public String codePart2 = "";
    public String codePart3 = "";
    /**
     * Result of the last successful token check; an empty tokenType means no checked token.
     */
    public String tokenType = "";
    /**
     * Subscription end in seconds since the epoch, as sent in the finished broadcast.
     */
    public long subscriptionEnd = 0L;
    public String verifiedToken = "";

    @Override
    public final void onDestroy() {
        super.onDestroy();

        getActivity().unregisterReceiver(tokenReceiver);
    }

    @Override
    public final void onStart() {
        super.onStart();

        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // BillingController.broadcastAction is registered too, though the receiver only branches
        // on the two redeem actions.
        final IntentFilter filter = new IntentFilter(BillingController.broadcastAction);
        filter.addAction("redeem_token_in_progress");
        filter.addAction("redeem_token_finished");
        ReceiverRegisterUtil.registerReceiver(getActivity(), tokenReceiver, filter);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One shared watcher serves all three fields, since refreshInputState re-reads every field
        // anyway.
        getInputField1().addTextChangedListener(codeWatcher);
        getInputField2().addTextChangedListener(codeWatcher);
        getInputField3().addTextChangedListener(codeWatcher);

        // LengthFilter caps each field at 4 characters, alongside digitsOnlyFilter.
        getInputField1().setFilters(new InputFilter[] { digitsOnlyFilter, new InputFilter.LengthFilter(4) });
        getInputField2().setFilters(new InputFilter[] { digitsOnlyFilter, new InputFilter.LengthFilter(4) });
        getInputField3().setFilters(new InputFilter[] { digitsOnlyFilter, new InputFilter.LengthFilter(4) });

        // Only fields 2 and 3 get key listeners, matching handleBackspace, which moves focus back
        // only from those two fields.
        getInputField2().setOnKeyListener(new RedeemTokenKeyListener(this, 0));
        getInputField3().setOnKeyListener(new RedeemTokenKeyListener(this, 1));

        getRedeemButton().setOnClickListener(new RedeemTokenSubmitListener(this, 0));
        view.findViewById(R.id.close_button).setOnClickListener(new RedeemTokenSubmitListener(this, 1));
    }

    public final BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // In progress shows the progress dialog; finished dismisses it before looking at the
            // result extras.
            if (intent.getAction().equals("redeem_token_in_progress"))
                showDialog();
            else if (intent.getAction().equals("redeem_token_finished")) {
                dismissDialog();

                // An error extra is turned into text by ErrorHelper and shown in the token info
                // line; the dialog stays open.
                if (intent.hasExtra("error")) {
                    ((TextView) getView().findViewById(R.id.token_info)).setText(ErrorHelper.getErrorMessage(getActivity(), -1, intent.getStringExtra("error")));
                } else if (intent.hasExtra(RequestParams.PARAM_TOKEN_CHECK) && (intent.getIntExtra(RequestParams.PARAM_TOKEN_CHECK, 0) == 1)) {
                    // A check result with PARAM_TOKEN_CHECK equal to 1 stores the token info; null
                    // extras become empty strings and a missing end becomes 0.
                    tokenType = intent.getStringExtra(RequestParams.PARAM_TOKEN_TYPE) != null ? intent.getStringExtra(RequestParams.PARAM_TOKEN_TYPE) : "";
                    subscriptionEnd = intent.getLongExtra(RequestParams.PARAM_SUBSCRIPTION_END, 0L);
                    verifiedToken = intent.getStringExtra(RequestParams.PARAM_TOKEN) != null ? intent.getStringExtra(RequestParams.PARAM_TOKEN) : "";

                    updateTokenInfo();
                } else {
                    // Any other finished broadcast counts as a redeemed token: toast, then the
                    // progress dialog and this dialog both close.
                    AppClass.showToast(getString(R.string.token_redeemed));

                    dismissDialog();

                    getDialog().dismiss();
                }
            }
        }
    };

    public final RedeemTokenInputFilter digitsOnlyFilter = new RedeemTokenInputFilter(this);

    public final TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public final void afterTextChanged(Editable s) {
            AppLogger.logDebug(s.toString());

            // The fields are re-read first so the focus checks below see the new lengths.
            refreshInputState();

            // move focus forward once a part is complete
            if (codePart1.length() == 4 || codePart2.length() == 4) {
                final View focused = getView().findFocus();

                if (focused != null) {
                    // Focus moves from field 1 to 2 or from 2 to 3 only when the focused field is
                    // the one that just filled; field 3 has no next field.
                    if ((focused.getId() == R.id.redeem_tone_input_1) && (codePart1.length() == 4))
                        getInputField2().requestFocus();
                    else if ((focused.getId() == R.id.redeem_tone_input_2) && (codePart2.length() == 4))
                        getInputField3().requestFocus();
                }
            }
        }
    };

    /**
     * An empty tokenType clears the info text and restores the redeem label; this is the state
     * refreshInputState returns to.
     */
    public final void updateTokenInfo() {
        if (tokenType.isEmpty()) {
            ((TextView) getView().findViewById(R.id.token_info)).setText("");

            getRedeemButton().setText(getString(R.string.redeem));

            return;
        }

        // A subscription token shows its end from seconds times 1000, so an end of 60 becomes
        // 60000 ms, and relabels the button to continue purchase.
        if (tokenType.equalsIgnoreCase("subscription")) {
            final SimpleDateFormat checkValidSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            final String dateFormat = checkValidSdf.format(new Date(subscriptionEnd * 1000L));

            ((TextView) getView().findViewById(R.id.token_info)).setText(getString(R.string.string_subscription_end_after_redeem) + " " + dateFormat);

            getRedeemButton().setText(getString(R.string.continue_purchase));
        } else {
            // Any other non-empty type keeps the redeem label and shows the unknown-type text.
            getRedeemButton().setText(getString(R.string.redeem));

            ((TextView) getView().findViewById(R.id.token_info)).setText(getString(R.string.unknow_token_type));
        }
    }

    /**
     * After re-reading the fields, focus moves from field 3 to 2 when 3 is empty, or from 2 to 1
     * when 2 is empty, only from the field that has focus.
     */
    public final void handleBackspace() {
        refreshInputState();

        // move focus back once a part is emptied
        if (codePart3.length() == 0 || codePart2.length() == 0) {
            final View focused = getView().findFocus();

            if (focused != null) {
                if ((focused.getId() == R.id.redeem_tone_input_3) && (codePart3.length() == 0))
                    getInputField2().requestFocus();
                else if ((focused.getId() == R.id.redeem_tone_input_2) && (codePart2.length() == 0))
                    getInputField1().requestFocus();
            }
        }
    }

    public final void refreshInputState() {
        codePart1 = getInputField1().getText().toString().trim();
        codePart2 = getInputField2().getText().toString().trim();
        codePart3 = getInputField3().getText().toString().trim();

        // Enabled when part 1 has 4 characters and either part 2 has 4 or more or part 3 is empty;
        // "1234", "", "" enables it, while "1234", "56", "7" disables it.
        if ((codePart1.length() == 4) && ((codePart2.length() >= 4) || (codePart3.length() <= 0)))
            getRedeemButton().setEnabled(true);
        else
            getRedeemButton().setEnabled(false);

        // drop the checked token info once the entered code no longer matches it
        if ((verifiedToken.isEmpty()) || (!verifiedToken.equalsIgnoreCase(codePart1 + codePart2 + codePart3))) {
            // A checked "123456789012" stays while the fields read 1234, 5678 and 9012; changing
            // any digit clears all three values and updateTokenInfo restores the redeem label.
            tokenType = "";
            verifiedToken = "";
            subscriptionEnd = 0L;

            updateTokenInfo();
        }
    }

    /**
     * Hides the soft keyboard of the focused code field, so it does not stay up once the dialog
     * is gone.
     */
    public final void prepareToClose() {
        final View focused = getView().findFocus();

        // Nothing is hidden when no view in the dialog holds focus.
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Each getter looks its view up again through getView, so these work only while the dialog's
     * view exists.
     */
    public final EditText getInputField1() {
        return (EditText) getView().findViewById(R.id.redeem_tone_input_1);
    }

    public final EditText getInputField2() {
        return (EditText) getView().findViewById(R.id.redeem_tone_input_2);
    }

    public final EditText getInputField3() {
        return (EditText) getView().findViewById(R.id.redeem_tone_input_3);
    }

    public final Button getRedeemButton() {
        return (Button) getView().findViewById(R.id.redeem_token_button);
    }
}
