/*
 * Builds, configures and shows the app's dialog fragments for one activity. Most show methods look
 * up any fragment under their tag, remove and dismiss it, then create a fresh dialog and fill its
 * public fields and argument Bundle. They then pass it with a transaction to commitFragment, which
 * wraps the three in a ShowDialogAction and hands that to React.subscribeAction. The fixed info
 * dialogs here share the tag CustomDialog, so showing one replaces another. BundleBuilder writes
 * the argument keys that InfoDialog reads, and the Bundle overload of showDialog turns optional
 * button callbacks into click actions.
 */
package com.cylenia.vpn.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.common.AppDialogFragment;
import com.cylenia.vpn.dialogs.activate.ActivateAccountDialog;
import com.cylenia.vpn.dialogs.ads.AdsDialog;
import com.cylenia.vpn.dialogs.login.LoginErrorType;
import com.cylenia.vpn.fragment.PrivacyPolicyDialog;
import com.cylenia.vpn.fragment.RedeemTokenDialog;
import com.cylenia.vpn.fragment.UserAgreementDialog;
import com.cylenia.vpn.fragment.billing.GBillingDialog;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import consumers.VpnCallbackConsumer;

import io.reactivex.rxjava3.functions.Action;

import java.util.Optional;

import cylenia.vpn.R;

public class DialogFactory {
    /**
     * Supplies the FragmentManager for every lookup and transaction in this class.
     */
    public final AppCompatActivity activity;
    public final ApiPreferences apiPreferences;

    public DialogFactory(AppCompatActivity activity, ApiPreferences apiPreferences) {
        this.activity = activity;
        this.apiPreferences = apiPreferences;
    }

    /**
     * Static, so any caller holding its own transaction can use it. The transaction arrives
     * uncommitted, so a removal queued on it by removeExistingFragment travels in the same object
     * as the new dialog.
     */
    public static void commitFragment(AppDialogFragment fragment, FragmentTransaction transaction, String tag) {
        ShowDialogAction showDialog = new ShowDialogAction(fragment, transaction, tag);

        React.subscribeAction(showDialog);
    }

    /**
     * Queues the removal on the caller's transaction rather than a new one, and also dismisses a
     * DialogFragment at once. A tag with no fragment leaves the transaction untouched.
     */
    public final void removeExistingFragment(FragmentTransaction fragmentTransaction, String sourceTag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(sourceTag);

        if (null != fragment) {
            fragmentTransaction.remove(fragment);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
        }
    }

    /**
     * Looks the tag up and dismisses a DialogFragment found there; an unknown tag does nothing.
     * Callers then show the new dialog through showDialog, which begins a fresh transaction.
     */
    public final void removeDialogByTag(String tag){
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(tag);

        if (fragment != null) {
            ft.remove(fragment);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
        }
    }

    /**
     * Writes the int resource keys for an InfoDialog's title, message and two buttons into one
     * Bundle. The key strings must match what is read, such as arg_message_res in
     * InfoDialog.setupButtons; the left button key is also written by hand in
     * showPrivacyPolicyDialog and showUserAgreementDialog.
     */
    public static class BundleBuilder {
        public final Bundle bundle = new Bundle();

        public final void setTitleText(@StringRes int value) {
            bundle.putInt("arg_title", value);
        }

        public final void setMessageText(@StringRes int value) {
            bundle.putInt("arg_message_res", value);
        }

        public final void setRightButtonText(@StringRes int value) {
            bundle.putInt("arg_right_button_res_text", value);
        }

        public final void setLeftButtonText(@StringRes int value) {
            bundle.putInt("arg_left_button_res_text", value);
        }
    }

    /**
     * Replaces any CustomDialog-tagged dialog with an InfoDialog saying the feature is VIP only,
     * with a right button to pick a subscription and a left one to close. The removal and the new
     * dialog share one transaction.
     */
    public final void showVipSubscriptionDialog() {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        removeExistingFragment(ft, "CustomDialog");

        InfoDialog customDialog = new InfoDialog();

        customDialog.contentLayoutRes = R.layout.dialog_info_dialog_content;

        BundleBuilder bundleBuilder = new BundleBuilder();

        bundleBuilder.setTitleText(R.string.vip_subscription);
        bundleBuilder.setMessageText(R.string.vip_only_message);

        bundleBuilder.setRightButtonText(R.string.select_subscription);
        bundleBuilder.setLeftButtonText(R.string.close);

        customDialog.setArguments(bundleBuilder.bundle);

        customDialog.closeClickListener = new FactoryClickListener(this, 0);

        commitFragment(customDialog, ft, "CustomDialog");
    }

    public final void showConnectionAdsDialog(int regionId, String adStartType){
        // The subscription dialog comes up instead of an ad when the vip_connection_ads_enabled
        // preference is false or unset and the type is anything but free_connection_ad. For
        // example, vip_connection_ad with the preference unset goes to showVipSubscriptionDialog,
        // while free_connection_ad always reaches the ad dialog. A null adStartType counts as not
        // free, since equals is called on the literal.
        if (!Preferences.getBoolean("vip_connection_ads_enabled", false) && !"free_connection_ad".equals(adStartType)) {
            // VpnCallbackConsumer(2) is applied only when AppClass.vpnController is not null.
            Optional.ofNullable(AppClass.vpnController).ifPresent(new VpnCallbackConsumer(2));

            showVipSubscriptionDialog();
        } else {
            String tag = AdsDialog.sourceTag;
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

            removeExistingFragment(fragmentTransaction, tag);

            Bundle bundle = new Bundle();

            // The ad type and region reach AdsDialog as arguments rather than as fields.
            bundle.putString("extra_ad_start_type", adStartType);
            bundle.putInt("extra_selected_region", regionId);

            AdsDialog dialog = new AdsDialog();

            dialog.contentLayoutRes = R.layout.dialog_ads_content;
            // Only vip_connection_ad gets the earn-VIP title; every other type, free_connection_ad
            // and null included, gets the connect title.
            dialog.titleRes = "vip_connection_ad".equals(adStartType) ? R.string.earn_vip_access : R.string.connect;
            dialog.fullHeight = false;
            dialog.gravity = Gravity.CENTER_HORIZONTAL;

            dialog.setArguments(bundle);

            showDialog(dialog, tag);
        }
    }

    /**
     * Asks whether to reconnect after a setting change, with yes on the right and no on the left.
     * Any CustomDialog-tagged dialog is cleared first.
     */
    public final void showReconnectDialog(){
        removeDialogByTag("CustomDialog");

        InfoDialog dialog = new InfoDialog();

        dialog.contentLayoutRes = R.layout.dialog_info_dialog_content;

        BundleBuilder bundleBuilder = new BundleBuilder();

        bundleBuilder.setTitleText(R.string.setting_changed);
        bundleBuilder.setMessageText(R.string.reconnect_question);

        bundleBuilder.setRightButtonText(R.string.yes);
        bundleBuilder.setLeftButtonText(R.string.no);

        dialog.setArguments(bundleBuilder.bundle);

        dialog.closeClickListener = new FactoryClickListener(this, 1);

        showDialog(dialog, "CustomDialog");
    }

    /**
     * Does the same remove-then-add on one transaction as removeExistingFragment, written out
     * inline, under GBillingDialog.TAG. The billing dialog gets an empty argument Bundle.
     */
    public final void showBillingDialog() {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        String tag = GBillingDialog.TAG;

        Fragment fragment = fm.findFragmentByTag(tag);

        if (fragment != null) {
            ft.remove(fragment);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
        }

        Bundle b = new Bundle();

        GBillingDialog gbd = new GBillingDialog();

        gbd.setArguments(b);

        commitFragment(gbd, ft, tag);
    }

    /**
     * Starts a fresh transaction, so nothing is removed here; callers clear the tag themselves
     * beforehand.
     */
    public final void showDialog(AppDialogFragment dialog, String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        commitFragment(dialog, transaction, tag);
    }

    /**
     * A button callback of a dialog shown through showDialog(Bundle, String, ...). It gets the
     * platform dialog and the fragment that holds it.
     */
    public interface DialogButtonCallback {
        void onClick(Dialog dialog, CustomDialog customDialog);
    }

    /**
     * Shows an InfoDialog built from args under tag, replacing one already shown there. The
     * callbacks belong to the right, left and middle button in that order; a null one leaves its
     * button only closing the dialog.
     */
    public final void showDialog(Bundle args, String tag, DialogButtonCallback positive, DialogButtonCallback negative, DialogButtonCallback neutral) {
        removeDialogByTag(tag);

        InfoDialog dialog = new InfoDialog();

        dialog.contentLayoutRes = R.layout.dialog_info_dialog_content;
        dialog.setArguments(args);

        // The parameters arrive as positive, negative, neutral but are assigned as
        // closeClickListener for positive, buttonListener for neutral and secondaryListener for
        // negative. The ints 0, 1 and 2 go to ActionClickListener with them.
        dialog.closeClickListener = new ActionClickListener(buttonAction(positive, dialog), 0);
        dialog.buttonListener = new ActionClickListener(buttonAction(neutral, dialog), 1);
        dialog.secondaryListener = new ActionClickListener(buttonAction(negative, dialog), 2);

        showDialog(dialog, tag);
    }

    /**
     * A null callback gives a null action, which ActionClickListener skips.
     */
    private static Action buttonAction(DialogButtonCallback callback, CustomDialog dialog) {
        if (callback == null)
            return null;
        // dialog.getDialog() runs at click time, not here. Before the fragment is shown it has no
        // platform Dialog yet, so fetching it now would give null.
        return () -> callback.onClick(dialog.getDialog(), dialog);
    }

    /**
     * Called once a dialog is up: of the open dialogs that carry arg_dialog_priority, only the
     * first one with the highest priority is kept.
     */
    public final void onDialogShown(String tag) {
        AppLogger.logDebug("Dialog shown: " + tag);

        React.subscribeAction(new DialogFactoryAction(this, 1));
    }

    /**
     * Called after a dialog closed itself; the priority dialogs still open are pruned the same
     * way as in onDialogShown.
     */
    public final void onDialogDismissed() {
        // Queues the same DialogFactoryAction(this, 1) as onDialogShown, only without the log
        // line.
        React.subscribeAction(new DialogFactoryAction(this, 1));
    }

    /**
     * A login or registration stopped at an account that is not activated yet: the activation
     * dialog opens for these credentials, where the code can be entered or sent again. The type
     * only goes to the log.
     */
    public final void showLoginError(String username, String password, LoginErrorType type) {
        AppLogger.logToCrashlytics("Login error: " + type);

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        String tag = ActivateAccountDialog.TAG;

        removeExistingFragment(ft, tag);

        ActivateAccountDialog dialog = new ActivateAccountDialog();

        // The credentials are handed over in fields, not in the argument Bundle, which stays
        // empty.
        dialog.titleRes = R.string.activate_account_title;
        dialog.contentLayoutRes = R.layout.dialog_activate_account;
        dialog.username = username;
        dialog.password = password;
        dialog.setArguments(new Bundle());

        commitFragment(dialog, ft, tag);
    }

    public final void showPrivacyPolicyDialog() {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        String tag = PrivacyPolicyDialog.TAG;

        Fragment fragment = fm.findFragmentByTag(tag);

        if (fragment != null) {
            ft.remove(fragment);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
        }

        Bundle b = new Bundle();

        PrivacyPolicyDialog gbd = new PrivacyPolicyDialog();

        gbd.setArguments(b);

        Bundle cancelButtonTextBundle = new Bundle();

        // Uses the same left-button key that BundleBuilder.setLeftButtonText writes.
        cancelButtonTextBundle.putInt("arg_left_button_res_text", R.string.close);
        gbd.setArguments(cancelButtonTextBundle);

        commitFragment(gbd, ft, UserAgreementDialog.TAG);
    }

    /**
     * Tells the user the chosen region lacks the protocol. Only a left close button text is set,
     * and unlike the VIP and reconnect dialogs, no closeClickListener is assigned here.
     */
    public final void showProtocolNotSupportedDialog(){
        removeDialogByTag("CustomDialog");

        InfoDialog customDialog = new InfoDialog();

        customDialog.contentLayoutRes = R.layout.dialog_info_dialog_content;

        BundleBuilder bundleBuilder = new BundleBuilder();

        bundleBuilder.setTitleText(R.string.protocol_not_supported);
        bundleBuilder.setMessageText(R.string.region_dont_support_protocol);

        bundleBuilder.setLeftButtonText(R.string.close);

        customDialog.setArguments(bundleBuilder.bundle);

        showDialog(customDialog, "CustomDialog");
    }

    /**
     * Removes a RedeemTokenDialog.TAG fragment inline, then commits a wrap-content redeem dialog
     * whose title and layout are set through fields.
     */
    public final void showRedeemTokenDialog() {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        String tag = RedeemTokenDialog.TAG;

        Fragment fragment = fm.findFragmentByTag(tag);

        if (fragment != null) {
            ft.remove(fragment);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
        }

        RedeemTokenDialog dialog = new RedeemTokenDialog();

        dialog.contentLayoutRes = R.layout.dialog_redeem_token_content;
        dialog.fullHeight = false;
        dialog.titleRes = R.string.redeem_token;

        commitFragment(dialog, ft, tag);
    }

    /**
     * Replaces any UserAgreementDialog.TAG fragment and commits the agreement with a close label
     * for its left button.
     */
    public final void showUserAgreementDialog() {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        String tag = UserAgreementDialog.TAG;

        Fragment fragment = fm.findFragmentByTag(tag);

        if (fragment != null) {
            ft.remove(fragment);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
        }

        Bundle b = new Bundle();

        UserAgreementDialog disclaimer = new UserAgreementDialog();

        disclaimer.setArguments(b);

        Bundle cancelButtonTextBundle = new Bundle();

        cancelButtonTextBundle.putInt("arg_left_button_res_text", R.string.close);
        disclaimer.setArguments(cancelButtonTextBundle);

        commitFragment(disclaimer, ft, tag);
    }
}
