/*
 * Slide-up dialog fragment that offers rewarded ads. It creates an AdsDialogController in onCreate
 * and hands it the loading, polling and error handling, then reacts to the results through the
 * AdsDialogView callbacks. Fragment arguments supply the ad type and the ad origin, and the
 * "free_connection_ad" type follows its own path that can autoplay. showAds uses stored preference
 * flags to choose between adding ad buttons, closing with a toast, and switching to the
 * subscription dialog. Polling stops on pause and session info is refreshed on start.
 */
package com.cylenia.vpn.dialogs.ads;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.dialogs.DialogActionTask;
import com.cylenia.vpn.dialogs.MultiFunction;
import com.cylenia.vpn.dialogs.SlideUpDialog;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.StringUtils;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.utils.rx.RxController;

import app.rx.RxErrorLogger;

import consumers.VpnCallbackConsumer;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;

import java.util.Optional;

import java.util.HashMap;
import java.util.List;

import cylenia.vpn.R;

public class AdsDialog
    extends SlideUpDialog
    implements AdsDialogView {

    public static final String sourceTag = Statics.decode("");

    public final HashMap adViews = new HashMap();

    public final AdsDialogClickListener stopAction = new AdsDialogClickListener(this, 0);

    public AdsDialogController controller;

    /**
     * Reads the type from the arguments through MultiFunction(2). If the arguments or the value
     * are missing, the result is "", which never matches "free_connection_ad".
     */
    public final String getAdType() {
        return (String)Optional.ofNullable(getArguments())
            .map(new MultiFunction(2))
            .orElse("");
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.controller = new AdsDialogController(
            this,
            this.rxController,
            this.getAdsLoader(),
            this.getApiPreferences(),
            this.getAppCompositionRoot()
                .getApiComms());

        // Only the free-connection type is copied at creation; for any other type
        // controller.adType stays null here.
        if ("free_connection_ad".equals(this.getAdType())) {
            controller.adType = this.getAdType();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AdsDialogController controller = this.controller;

        android.support.v4.media.a_2.y(
            8,
            Optional.ofNullable(controller.consentForm));

        Optional.ofNullable(controller.loadDisposable)
            .filter(new com.fasterxml.jackson.databind.deser.std.a_2(
                12))
            .ifPresent(new VpnCallbackConsumer(
                9));
        boolean isConnected = this.isConnected();
        // The VPN is stopped only when it is not connected and flowFinished is still false
        // (startAdFlow sets it to true).
        if (!isConnected && !controller.flowFinished) {
            VpnController vpnController = AppClass.vpnController;

            if (vpnController != null) {
                vpnController.stopConnection();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        AdsDialogController controller = this.controller;
        // Polling stops while the dialog is paused, and showAds can start it again.
        controller.disposePolling();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Session info is requested on every start, but the controller only logs and skips the
        // request while an ad is in progress.
        this.controller.updateSessionInfo();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        RxController rxController = this.rxController;
        // Runs AdsDialogRunAction 0 as a Completable. DialogActionTask 6 is the completion
        // callback and RxErrorLogger is the error callback. The observer is added to
        // rxController's disposables so it is disposed along with them.
        Completable completable = new CompletableFromAction(
            new AdsDialogRunAction(this, 0));
        DialogActionTask dialogActionTask = new DialogActionTask(6);
        RxErrorLogger rxErrorLogger = new RxErrorLogger(
            rxController,
            0);

        CallbackCompletableObserver observer = new CallbackCompletableObserver(rxErrorLogger, dialogActionTask);
        completable.subscribe(observer);
        rxController.disposables.add(observer);
    }

    @Override
    public final int getAdOrigin() {
        return (Integer)Optional.ofNullable(getArguments())
            .map(new MultiFunction(8))
            .orElse(-1);
    }

    @Override
    public final void updateAdStatus(String status, String details) {
        // Every ad key gets the same status and details.
        this.adViews.keySet().forEach(new AdButtonLoadingConsumer(this, status, details));
    }

    @Override
    public final void showAds(List ads) {
        this.getApiPreferences();
        // When VIP connection ads are enabled, the VIP block is made visible. Otherwise, outside
        // the free-connection flow, the dialog closes and the subscription dialog opens. In both
        // cases execution goes on to the checks below.
        boolean vipAdsEnabled = Preferences.getBoolean(
            "vip_connection_ads_enabled", false);
        if (vipAdsEnabled) {
            this
                .getView().findViewById(R.id.vip_ads_block)
                    .setVisibility(View.VISIBLE);
        }
        else if (!"free_connection_ad".equals(
            this.getAdType())) {
            this.dismissDialog(
                false);
            this.getDialogFactory().showVipSubscriptionDialog();
        }

        this.getApiPreferences()
            .getClass();
        // If clearVipProfile returns true, the dialog is dismissed before any ad button is added.
        boolean clearVipProfile = ApiPreferences
            .clearVipProfile();
        if (clearVipProfile) {
            this.dismiss();

            return;
        }

        this.controller.apiPreferences.getClass();
        // The limit counts only while the stored next-ad time is still ahead. For example, with
        // the flag true and a time 60000 ms from now the dialog is blocked, but a time in the past
        // lets ads show even with the flag set.
        boolean adLimitReached = Preferences
            .getBoolean(
                "vip_connection_ad_limit_reached", false)
                && Preferences.getLong(
                    "vip_connection_time_till_next_ad")
                    > System.currentTimeMillis();

        if (adLimitReached) {
            String message = this.getString(
                R.string.ad_limit_reached);

            this.getApiPreferences()
                .getClass();

            long remainingTime = Preferences.getLong(
                "vip_connection_time_till_next_ad");

            // The stored next-ad time is passed unchanged to formatRemainingTime, and the result
            // fills the ad_limit_reached format string.
            CharSequence arg2 = StringUtils.formatRemainingTime(
                this.getActivity(),
                remainingTime);

            String formattedMessage = String.format(message, arg2);

            AppClass.showToast(
                formattedMessage);

            this.dismissDialog(
                false);

            return;
        }

        // An empty list closes the dialog with a toast only outside the free-connection flow; the
        // free flow goes on to its polling logic with no buttons.
        boolean isFreeAdNeeded = !"free_connection_ad".equals(this.getAdType());
        if (ads.isEmpty() && isFreeAdNeeded) {
            AppClass.showToast(
                this.getString(
                    R.string.no_ads_available));

            this.dismissDialog(
                false);

            return;
        }

        ads.forEach(new AdsDialogItemConsumer(this, 0));

        AdsDialogController controller = this.controller;
        // A free-connection ad starts polling only when autoplay_free_ad is set, which defaults to
        // true. When it is not set, adType is cleared, so loadAd no longer takes the free path.
        // Any other non-null type always polls.
        if ("free_connection_ad".equals(controller.adType)) {
            controller.apiPreferences.getClass();
            boolean autoplay = Preferences.getBoolean(
                "autoplay_free_ad",
                true);

            if (autoplay) {
                controller.startPolling();
            }
            else {
                controller.adType = null;
            }
        }
        else if (controller.adType != null) {
            controller.startPolling();
        }

        if (this.isAdded() && "free_connection_ad".equals(this.getAdType())) {
            boolean dialogShowing = this.isAdded();

            if (this.getView() != null && dialogShowing) {
                android.support.v4.media.a_2.y(7,
                    Optional.ofNullable(this.getView())
                        .map(new MultiFunction(9)));

                Optional.ofNullable(this.getView())
                    .ifPresent(new AdsDialogItemConsumer(this, 1));
            }
        }
    }

    @Override
    public final boolean isConnected() {
        // The VPN controller is mapped through MultiFunction 3 and then 4. A null controller or an
        // empty result counts as not connected.
        return (Boolean)Optional.ofNullable(
            AppClass.vpnController)
            .map(
                new MultiFunction(3))
            .map(
                new MultiFunction(4))
            .orElse(false);
    }

    @Override
    public final void dismissDialog(boolean gotoMain) {
        // When gotoMain is true, navigation happens before dismissal; AdsDialogRunAction 1 is then
        // subscribed as a follow-up.
        if (gotoMain) {
            NavigationManager.showConnectionFragment((AppCompatActivity)this.getActivity());
        }

        this.dismissDialog();
        React.subscribeAction(new AdsDialogRunAction(this, 1));
    }

    /**
     * Scrolls the dialog's content to its end, where the button added last sits.
     */
    public final void scrollContainerToNewButton() {
        Optional.ofNullable(getView())
            .map(root -> root.findViewById(R.id.ads_scroll_container))
            .ifPresent(container -> ((ScrollView) container).fullScroll(View.FOCUS_DOWN));
    }

    @Override
    public final void connectVpn() {
        this.dismissDialog();

        // When no VPN controller exists, MainActivity.p is called with the context, and the
        // controller is then read again.
        if (AppClass.vpnController == null) {
            MainActivity.p(this.getContext());
        }

        VpnController vpnController = AppClass.vpnController;

        if (vpnController != null) {
            vpnController.updateTrackerProtocol();
        }

        NavigationManager.showConnectionFragment((AppCompatActivity)this.getActivity());
        React.subscribeAction(new AdsDialogRunAction(this, 2));
    }
}
