package com.cylenia.vpn.dialogs;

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
import com.cylenia.vpn.dialogs.ads.AdsDialog;
import com.cylenia.vpn.fragment.PrivacyPolicyDialog;
import com.cylenia.vpn.fragment.RedeemTokenDialog;
import com.cylenia.vpn.fragment.UserAgreementDialog;
import com.cylenia.vpn.fragment.billing.GBillingDialog;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import consumers.VpnCallbackConsumer;

import java.util.Optional;

import cylenia.vpn.R;

public class DialogFactory {
    public final AppCompatActivity activity;
    public final ApiPreferences apiPreferences;

    public DialogFactory(AppCompatActivity activity, ApiPreferences apiPreferences) {
        this.activity = activity;
        this.apiPreferences = apiPreferences;
    }

    public static void commitFragment(AppDialogFragment fragment, FragmentTransaction transaction, String tag) {
        ShowDialogAction showDialog = new ShowDialogAction(fragment, transaction, tag);

        React.subscribeAction(showDialog);
    }

    public final void removeExistingFragment(FragmentTransaction fragmentTransaction, String sourceTag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(sourceTag);

        if (null != fragment) {
            fragmentTransaction.j(fragment);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).t0();
            }
        }
    }

    public final void removeDialogByTag(String tag){
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(tag);

        if (fragment != null) {
            ft.j(fragment);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).t0();
            }
        }
    }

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

        customDialog.l0(bundleBuilder.bundle);

        customDialog.closeClickListener = new FactoryClickListener(this, 0);

        commitFragment(customDialog, ft, "CustomDialog");
    }

    public final void showConnectionAdsDialog(int regionId, String adStartType){
        if (!Preferences.getBoolean("vip_connection_ads_enabled") && !"free_connection_ad".equals(adStartType)) {
            Optional.ofNullable(AppClass.vpnController).ifPresent(new VpnCallbackConsumer(2));

            showVipSubscriptionDialog();
        } else {
            String tag = AdsDialog.sourceTag;
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

            removeExistingFragment(fragmentTransaction, tag);

            Bundle bundle = new Bundle();

            bundle.putString("extra_ad_start_type", adStartType);
            bundle.putInt("extra_selected_region", regionId);

            AdsDialog dialog = new AdsDialog();

            dialog.contentLayoutRes = R.layout.dialog_ads_content;
            dialog.titleRes = "vip_connection_ad".equals(adStartType) ? R.string.earn_vip_access : R.string.connect;
            dialog.fullHeight = false;
            dialog.gravity = Gravity.CENTER_HORIZONTAL;

            dialog.l0(bundle);

            showDialog(dialog, tag);
        }
    }

    public final void showReconnectDialog(){
        removeDialogByTag("CustomDialog");

        InfoDialog dialog = new InfoDialog();

        dialog.contentLayoutRes = R.layout.dialog_info_dialog_content;

        BundleBuilder bundleBuilder = new BundleBuilder();

        bundleBuilder.setTitleText(R.string.setting_changed);
        bundleBuilder.setMessageText(R.string.reconnect_question);

        bundleBuilder.setRightButtonText(R.string.yes);
        bundleBuilder.setLeftButtonText(R.string.no);

        dialog.l0(bundleBuilder.bundle);

        dialog.closeClickListener = new FactoryClickListener(this, 1);

        showDialog(dialog, "CustomDialog");
    }

    public final void showBillingDialog() {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        String tag = GBillingDialog.TAG;

        Fragment fragment = fm.findFragmentByTag(tag);

        if (fragment != null) {
            ft.j(fragment);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).t0();
            }
        }

        Bundle b = new Bundle();

        GBillingDialog gbd = new GBillingDialog();

        gbd.l0(b);

        commitFragment(gbd, ft, tag);
    }

    public final void showDialog(AppDialogFragment dialog, String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        commitFragment(dialog, transaction, tag);
    }

    public final void showPrivacyPolicyDialog() {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        String tag = PrivacyPolicyDialog.TAG;

        Fragment fragment = fm.findFragmentByTag(tag);

        if (fragment != null) {
            ft.j(fragment);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).t0();
            }
        }

        Bundle b = new Bundle();

        PrivacyPolicyDialog gbd = new PrivacyPolicyDialog();

        gbd.l0(b);

        Bundle cancelButtonTextBundle = new Bundle();

        cancelButtonTextBundle.putInt("arg_left_button_res_text", R.string.close);
        gbd.l0(cancelButtonTextBundle);

        commitFragment(gbd, ft, UserAgreementDialog.TAG);
    }

    public final void showProtocolNotSupportedDialog(){
        removeDialogByTag("CustomDialog");

        InfoDialog customDialog = new InfoDialog();

        customDialog.contentLayoutRes = R.layout.dialog_info_dialog_content;

        BundleBuilder bundleBuilder = new BundleBuilder();

        bundleBuilder.setTitleText(R.string.protocol_not_supported);
        bundleBuilder.setMessageText(R.string.region_dont_support_protocol);

        bundleBuilder.setLeftButtonText(R.string.close);

        customDialog.l0(bundleBuilder.bundle);

        showDialog(customDialog, "CustomDialog");
    }

    public final void showRedeemTokenDialog() {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        String tag = RedeemTokenDialog.TAG;

        Fragment fragment = fm.findFragmentByTag(tag);

        if (fragment != null) {
            ft.j(fragment);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).t0();
            }
        }

        RedeemTokenDialog dialog = new RedeemTokenDialog();

        dialog.contentLayoutRes = R.layout.dialog_redeem_token_content;
        dialog.fullHeight = false;
        dialog.titleRes = R.string.redeem_token;

        commitFragment(dialog, ft, tag);
    }

    public final void showUserAgreementDialog() {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        String tag = UserAgreementDialog.TAG;

        Fragment fragment = fm.findFragmentByTag(tag);

        if (fragment != null) {
            ft.j(fragment);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).t0();
            }
        }

        Bundle b = new Bundle();

        UserAgreementDialog disclaimer = new UserAgreementDialog();

        disclaimer.l0(b);

        Bundle cancelButtonTextBundle = new Bundle();

        cancelButtonTextBundle.putInt("arg_left_button_res_text", R.string.close);
        disclaimer.l0(cancelButtonTextBundle);

        commitFragment(disclaimer, ft, tag);
    }
}
