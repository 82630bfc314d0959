/*
 * Shows the profile screen: VIP status, subscription end, device and profile ids, sign-in state
 * and which account buttons are visible, all read from Preferences each time refreshProfileViews
 * runs. onResume registers profileReceiver, queues an app info update and starts a Play purchase
 * query, and onPause unregisters the receiver. A login_result or updated_app_info broadcast stops
 * the refresh spinner and redraws the views. The purchase listener stores the last returned
 * purchase, may queue a license, login and update sequence for an unregistered device, and redraws
 * on the main thread. The purchase field is shared between that listener and refreshProfileViews.
 */
package com.cylenia.vpn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.cylenia.google_billing.BillingController;
import com.cylenia.google_billing.usecase.GetPurchasedSubscriptionsUseCase;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.logs.InfoCollectUseCase;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.views.AppTitleBar;
import com.cylenia.vpn.views.ProfileVipBlock;
import com.cylenia.vpn.views.settingscategory.SettingsCategoryButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import cylenia.vpn.R;

/**
 * rootView and refreshLayout are set in onCreateView, which the fragment lifecycle runs before
 * onResume, the receivers and the purchase callback that all use them.
 */
public class ProfileSettings extends AppFragment {
    public static final String TAG = Statics.decode("");

    public View rootView;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and not attached here; the fragment returns it for the host to
        // attach.
        rootView = inflater.inflate(R.layout.fragment_profile_settings, null, false);

        ((AppTitleBar) rootView.findViewById(R.id.title_bar)).setBackButtonClickListener(new ProfileSettingsClickListener(this, 0));

        ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);

        refreshLayout = rootView.findViewById(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(new androidx.media3.exoplayer.analytics.i(13));

        // Sign-in, application id and the two VIP block actions go to ProfileSettingsClickListener
        // with this fragment and an index; the profile id, register, edit credentials, delete and
        // devices rows go to ProfileNavigationClickListener with only an index.
        rootView.findViewById(R.id.profile_sign_in).setOnClickListener(new ProfileSettingsClickListener(this, 1));
        rootView.findViewById(R.id.profile_application_id).setOnClickListener(new ProfileSettingsClickListener(this, 2));
        rootView.findViewById(R.id.profile_profile_id).setOnClickListener(new ProfileNavigationClickListener(0));
        rootView.findViewById(R.id.register_button).setOnClickListener(new ProfileNavigationClickListener(1));
        rootView.findViewById(R.id.edit_username_password_button).setOnClickListener(new ProfileNavigationClickListener(2));
        rootView.findViewById(R.id.delete_account_button).setOnClickListener(new ProfileNavigationClickListener(3));
        rootView.findViewById(R.id.profile_devices).setOnClickListener(new ProfileNavigationClickListener(4));

        ((ProfileVipBlock) rootView.findViewById(R.id.profile_vip_block)).setManageSubscriptionClickListener(new ProfileSettingsClickListener(this, 3));
        ((ProfileVipBlock) rootView.findViewById(R.id.profile_vip_block)).setUpgradeProfileClickListener(new ProfileSettingsClickListener(this, 4));

        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Drops the pull-to-refresh listener set in onCreateView once the fragment is destroyed.
        refreshLayout.setOnRefreshListener(null);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // registered again on each resume
        try {
            getActivity().unregisterReceiver(profileReceiver);
        } catch (Exception e) {
            // the receiver may not be registered
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // login_result and updated_app_info are the only two actions profileReceiver branches on.
        final IntentFilter filter = new IntentFilter("login_result");
        filter.addAction("updated_app_info");
        ReceiverRegisterUtil.registerReceiver(getActivity(), profileReceiver, filter);

        // The spinner first reflects whether ApiComms reports a login or app info update already
        // running.
        if (ApiComms.loginInProgress || ApiComms.appInfoUpdateInProgress)
            refreshLayout.setRefreshing(true);
        else
            refreshLayout.setRefreshing(false);

        // Stores 0 under last_app_info_update just before queuing an update; the purchase listener
        // repeats the same pair.
        Preferences.putLong(0L, "last_app_info_update");

        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);

        // Turned on whatever the check above decided, so the spinner stays on until
        // profileReceiver gets one of its broadcasts.
        refreshLayout.setRefreshing(true);
        // Draws at once from stored preferences; the views are drawn again when the purchase list
        // or a broadcast arrives.
        refreshProfileViews();

        // Reset so the list query that follows decides the purchase; if that query returns an
        // empty list, purchase stays null.
        purchase = null;
        new GetPurchasedSubscriptionsUseCase().requestPurchasedSubscriptions(purchaseListener);
    }

    /**
     * Rebuilds the profile views from Preferences and the purchase field, returning early when
     * isInvalidState reports so, which covers calls from receivers and posted runnables.
     */
    public final void refreshProfileViews() {
        if (isInvalidState()) return;

        final TextView vipStatusValue = rootView.findViewById(R.id.vip_status_value);

        final boolean isProfileVip = Preferences.getBoolean("is_vip_profile", false);

        vipStatusValue.setText(getString(isProfileVip ? R.string.active : R.string.not_active));

        // Stays empty when no branch below sets it, and the VIP block then gets an empty text.
        String vipActiveTill = "";
        // An end of 0 means no stored subscription, so the text comes from the Play purchase
        // instead: a state other than 1 (PURCHASED) shows payment pending, while a purchased but
        // unacknowledged one shows profile pending if it belongs to this profile.
        if (Preferences.getLong("info_subscription_end") == 0L) {
            if (purchase != null) {
                if (purchase.getPurchaseState() != 1) {
                    AppLogger.logAppError("checkPurchasedItems:  Purchase pending");
                    vipActiveTill = getString(R.string.payment_pending);
                } else if ((purchase.getPurchaseState() == 1) && (!purchase.isAcknowledged())) {

                    boolean isPurchasedProfileCreated = false;
                    AccountIdentifiers accountIds = purchase.getAccountIdentifiers();

                    if((accountIds != null) && (accountIds.getObfuscatedAccountId().equals(String.valueOf(Preferences.getInt("info_profile_id"))))) {
                        isPurchasedProfileCreated = true;
                    }else{

                        AccountIdentifiers accountIds2 = purchase.getAccountIdentifiers();

                        if((accountIds2 != null) && (accountIds2.getObfuscatedAccountId().equals(Preferences.getString("license_data_id")))) {
                            isPurchasedProfileCreated = true;
                        }
                    }
                    if(isPurchasedProfileCreated) {
                        AppLogger.logAppError("checkPurchasedItems:  Purchase not acknowledged!");

                        vipActiveTill = getString(R.string.profile_status_pending);
                    }
                }
            }
        } else if (getApiPreferences().clearVipProfile()) {
            if (Preferences.getLong("info_subscription_end") == -1L) {
                vipActiveTill = getString(R.string.unlimited_access);
            } else {
                final String formatString = getString(R.string.vip_access_active_till);
                final SimpleDateFormat checkValidSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                // Seconds are multiplied by 1000 for Date, so a stored 90 becomes 90000 ms;
                // SimpleDateFormat formats it in the device time zone.
                vipActiveTill = formatString + " " + checkValidSdf.format(new Date(Preferences.getLong("info_subscription_end") * 1000L));
            }
        }

        // Register button only for unregistered devices; the delete and devices rows only while
        // logged in.
        rootView.findViewById(R.id.register_button).setVisibility(Preferences.isRegistered() ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.delete_account_button).setVisibility(Preferences.isLoggedIn() ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.profile_devices).setVisibility(Preferences.isLoggedIn() ? View.VISIBLE : View.GONE);

        ((ProfileVipBlock) rootView.findViewById(R.id.profile_vip_block)).setVipActiveTimeText(vipActiveTill);
        ((ProfileVipBlock) rootView.findViewById(R.id.profile_vip_block)).setProfileVip(getApiPreferences().clearVipProfile());

        ((SettingsCategoryButton) rootView.findViewById(R.id.profile_application_id)).setDescription(new DeviceIdProvider().getDeviceId(getActivity()));

        // A profile id of 0 or below hides the profile id row.
        if (Preferences.getInt("info_profile_id") > 0) {
            rootView.findViewById(R.id.profile_profile_id).setVisibility(View.VISIBLE);

            final StringBuilder profileIdString = new StringBuilder();
            profileIdString.append(Preferences.getInt("info_profile_id"));

            // The username is appended in parentheses when set, so id 42 with username user1 gives
            // "42 (user1)".
            if (!Preferences.getString("username").isEmpty())
                profileIdString.append(" (" + Preferences.getString("username") + ")");

            ((SettingsCategoryButton) rootView.findViewById(R.id.profile_profile_id)).setDescription(profileIdString.toString());
        } else
            rootView.findViewById(R.id.profile_profile_id).setVisibility(View.GONE);

        // The same row reads sign in with its value icon while logged out, and sign out without
        // the icon while logged in.
        if (!Preferences.isLoggedIn()) {
            ((SettingsCategoryButton) rootView.findViewById(R.id.profile_sign_in)).setTitle(getString(R.string.sign_in));
            ((SettingsCategoryButton) rootView.findViewById(R.id.profile_sign_in)).setValueIconVisible(true);
        } else {
            ((SettingsCategoryButton) rootView.findViewById(R.id.profile_sign_in)).setTitle(getString(R.string.sign_out));
            ((SettingsCategoryButton) rootView.findViewById(R.id.profile_sign_in)).setValueIconVisible(false);
        }

        // On a registered device, license_login with no username offers creating credentials;
        // otherwise a login or an existing username offers a password change; every other case,
        // and any unregistered device, hides the button.
        if(Preferences.isRegistered()) {
            if(Preferences.getBoolean("license_login", false) && Preferences.getString("username").isEmpty()) {
                getEditCredentialsButton().setVisibility(View.VISIBLE);
                getEditCredentialsButton().setTitle(getString(R.string.create_username_password));
                getEditCredentialsButton().setDescription(getString(R.string.create_username_password_description));
            }else if(Preferences.isLoggedIn() || !Preferences.getString("username").isEmpty()) {
                getEditCredentialsButton().setVisibility(View.VISIBLE);
                getEditCredentialsButton().setTitle(getString(R.string.change_password));
                getEditCredentialsButton().setDescription(getString(R.string.change_password_description));
            }else{
                getEditCredentialsButton().setVisibility(View.GONE);
            }
        }else{
            getEditCredentialsButton().setVisibility(View.GONE);
        }
    }

    /**
     * Looked up again on each call; the result is not cached.
     */
    public final SettingsCategoryButton getEditCredentialsButton() {
        return rootView.findViewById(R.id.edit_username_password_button);
    }

    /**
     * Registered only between onResume and onPause; each broadcast it handles stops the spinner
     * and ends with a redraw.
     */
    public final BroadcastReceiver profileReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            Statics.logIntent(intent);

            if (isInvalidState()) return;

            refreshLayout.setRefreshing(false);

            if (intent.getAction().equals("login_result")) {
                // The success toast needs both no error extra and Preferences already reporting a
                // login.
                if (!intent.hasExtra("error"))
                    if (Preferences.isLoggedIn())
                        AppClass.showToast(getString(R.string.sign_in_success));
            } else if (intent.getAction().equals("updated_app_info"))
                dismissDialog();

            refreshProfileViews();
        }
    };

    /**
     * Set once a login sequence is queued from the purchase listener and never reset in this
     * class, so that sequence is queued at most once per fragment instance.
     */
    public boolean loginStarted = false;
    /**
     * Last purchase from the most recent query, read by refreshProfileViews.
     */
    public Purchase purchase = null;
    /**
     * Callback for GetPurchasedSubscriptionsUseCase; onError does nothing, so after an error
     * purchase stays null from onResume and no redraw is posted.
     */
    public final BillingController.PurchaseListListener purchaseListener = new BillingController.PurchaseListListener() {
        @Override
        public final void onError(final int resultCode) {

        }

        @Override
        public final void onPurchaseListLoaded(final List purchaseList) {
            InfoCollectUseCase.cachePurchaseHistory(purchaseList);

            // The loop leaves purchase holding the last list element; with a null or empty list it
            // keeps its earlier value.
            if (purchaseList != null && purchaseList.size() > 0) {
                for (int i = 0; i < purchaseList.size(); i++) {
                    purchase = (Purchase) purchaseList.get(i);
                }
            }
            // State 1 is PURCHASED in the Play Billing library; only an acknowledged purchase on
            // an unregistered device starts the queued sequence.
            if (purchase != null && purchase.getPurchaseState() == 1) {
                if (purchase.isAcknowledged()) {
                    if (!Preferences.isRegistered() && !loginStarted) {

                        refreshLayout.setRefreshing(true);
                        loginStarted = true;

                        // Queued in order: get license, login, then an update after storing 0
                        // under last_app_info_update.
                        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_GET_LICENSE);
                        AppLogger.logToCrashlytics("Login call sign in");

                        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_LOGIN);

                        Preferences.putLong(0L, "last_app_info_update");

                        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
                    }
                }
            }
            // Posted to the main looper so the view update runs on the UI thread whichever thread
            // delivers the callback.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> refreshProfileViews());
        }
    };
}
