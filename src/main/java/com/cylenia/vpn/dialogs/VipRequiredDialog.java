/*
 * Full-screen dialog fragment that gates VIP servers behind remaining VIP time or a rewarded ad.
 * Setup follows the lifecycle in order: onCreate reads regionId and takes the AdsLoader and
 * ApiPreferences from the composition root; onCreateView wires four buttons to
 * VipRequiredDialogClickListener. onStart registers connectionReceiver and sizes the window, and
 * onResume attaches adResultListener and either waits on or stops the VPN connection. The receiver
 * rebuilds the UI from Preferences on broadcasts and runs a 500 ms countdown while VIP time
 * remains. Ads pass through tryShowAd and showAdsConsentForm, with waitingForAd and adLoadFailed
 * shared between them and the ad callbacks.
 */
package com.cylenia.vpn.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.common.AppDialogFragment;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.TimeCounter;
import com.cylenia.vpn.utils.ads.AdEventConsumer;
import com.cylenia.vpn.utils.ads.AdResultEventListener;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.ads.ShowAdsConsentFormUseCase;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import java.util.Optional;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Timer;
import java.util.TimerTask;

import cylenia.vpn.R;

public class VipRequiredDialog extends AppDialogFragment {

    /**
     * Inflated in onCreateView; onStart and the receiver look views up from it, so they rely on
     * onCreateView having run.
     */
    public View rootView;
    public ApiPreferences apiPreferences;
    public AdsLoader adsLoader;
    /**
     * Wall-clock time in ms of the last ad dismissal, set in onAdDismissed.
     */
    public long lastAdTime = 0;
    /**
     * Posts the remaining-time text every 500 ms; it is cancelled in onPause, in onDestroyView and
     * before each restart, so at most one runs.
     */
    public Timer countdownTimer;
    /**
     * Taken from the regionId argument, and 0 when the argument is absent.
     */
    public int regionId = 0;
    public static final int UNUSED_FLAG;

    static {
        UNUSED_FLAG = 0;
        Statics.decode("");
    }

    /**
     * Set once updated_app_info arrives; it decides whether dialog_content is visible.
     */
    public boolean appInfoUpdated = false;
    /**
     * True between onPause and the next full onResume; while it is set, the receiver skips view
     * updates.
     */
    public boolean paused = false;
    /**
     * Set by the consent callback when loading fails; tryShowAd then reloads an ad and clears it,
     * and onAdError shows its toast only while it is set.
     */
    public boolean adLoadFailed = false;
    /**
     * Consent-required and ad-loaded events lead to the form or an ad only while this is true.
     */
    public boolean waitingForAd = false;
    public ShowAdsConsentFormUseCase adsConsentFormUseCase;
    /**
     * Installed on adsLoader in onResume; only the consent-required, dismissed, loaded and error
     * callbacks act.
     */
    public final AdResultEventListener adResultListener = new AdResultEventListener() {
        @Override
        public void onAdOpened() {
        }

        @Override
        public void onConsentRequired() {
            if (waitingForAd) {
                showAdsConsentForm();
            }
        }

        @Override
        public void onAdRewarded() {
        }

        @Override
        public void onAdDismissed() {
            long currentTimeMillis = System.currentTimeMillis();
            lastAdTime = currentTimeMillis;
        }

        @Override
        public void onAdLoaded() {
            if (waitingForAd) {
                // Passes forced=false, so a ready ad is routed to the consent form rather than
                // reloaded.
                tryShowAd(VipRequiredDialog.this, false);
            }
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdError() {
            // The loading dialog closes on every error; the toast and reset happen only after a
            // failed consent load.
            dismissDialog();
            if (adLoadFailed) {
                waitingForAd = false;
                AppClass.showToast(VipRequiredDialog.this.getString(R.string.ad_not_available_try_again));
            }
        }
    };

    /**
     * Callbacks from ShowAdsConsentFormUseCase: a failed load sets adLoadFailed and calls
     * tryShowAd with forced=true, which skips the ready-ad path and reloads.
     */
    public final ShowAdsConsentFormUseCase.AdsConsentLoadingCallback adsConsentCallback = new ShowAdsConsentFormUseCase.AdsConsentLoadingCallback() {
        @Override
        public void onLoadResult(boolean z) {
            if (!z) {
                dismissDialog();
                adLoadFailed = true;
                tryShowAd(VipRequiredDialog.this, true);
            }
        }

        @Override
        public void onLoading() {
            showDialog();
        }

        @Override
        public void onUpdated() {
            // Runs a one-second sleep and then VipRequiredDialogTask mode 3 as its completion
            // callback, showing the loading dialog meanwhile.
            VipRequiredDialog.this.rxController.executeCompletableWithCallbacks(new DialogActionTask(1), new VipRequiredDialogTask(VipRequiredDialog.this, 3));
            showDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        regionId = getArguments().getInt("regionId", 0);
        // Both stay null when the composition root or the service is unavailable; onResume handles
        // that case.
        if (getActivityCompositionRoot() != null && getAdsLoader() != null) {
            adsLoader = getAdsLoader();
        }
        if (getActivityCompositionRoot() != null && getApiPreferences() != null) {
            apiPreferences = getActivityCompositionRoot().appCompositionRoot.getApiPreferences();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container width is set later in onStart.
        rootView = inflater.inflate(R.layout.dialog_vip_required, null, false);


        // The modes 0 to 3 given here are read by VipRequiredDialogClickListener to tell the four
        // buttons apart.
        rootView.findViewById(R.id.close_button).setOnClickListener(new VipRequiredDialogClickListener(this, 0));
        rootView.findViewById(R.id.watch_ad_for_vip).setOnClickListener(new VipRequiredDialogClickListener(this, 1));
        rootView.findViewById(R.id.choose_subscription_button).setOnClickListener(new VipRequiredDialogClickListener(this, 2));
        rootView.findViewById(R.id.connect_to_vip_server).setOnClickListener(new VipRequiredDialogClickListener(this, 3));

        return rootView;
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Timer timer = countdownTimer;
        if (timer != null) {
            timer.cancel();
            countdownTimer.purge();
        }
        // Two cleanup tasks run through rxController once the view is gone.
        rxController.executeCompletable(new VipRequiredDialogTask(this, 1));
        rxController.executeCompletable(new VipRequiredDialogTask(this, 2));
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        Timer timer = countdownTimer;
        if (timer != null) {
            timer.cancel();
            countdownTimer.purge();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the loader or preferences no ads can be shown, so VipRequiredDialogTask mode 0
        // runs and the rest of resume, including resetting paused, is skipped.
        if (adsLoader == null || apiPreferences == null) {
            React.subscribeAction(new VipRequiredDialogTask(this, 0));
            return;
        }
        // A network order index of 3 dismisses the dialog and notifies the dialog factory instead
        // of showing it.
        if (adsLoader.apiPreferences.getNetworkOrderIndex() == 3) {
            getDialog().dismiss();
            getDialogFactory().onDialogDismissed();
            return;
        }
        paused = false;
        VpnController vpnController = AppClass.vpnController;
        // A missing controller or state 600 runs VipRequiredDialogRunnable mode 0 on a worker
        // thread. Any other state stops the connection, and a later state broadcast of 600 reaches
        // the same runnable through the receiver.
        if (vpnController == null || vpnController.getState() == 600) {
            ThreadPoster.getInstance().execute(new VipRequiredDialogRunnable(this, 0));
        } else {
            AppClass.vpnController.stopConnection();
        }
        showDialog();
        // Attached after showDialog so that ad events from now on reach this dialog.
        adsLoader.resultListener = adResultListener;
    }



    public final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Statics.logIntent(intent);
            // Without apiPreferences every broadcast is ignored, including state changes.
            if (apiPreferences == null) {
                return;
            }
            if (intent.getAction().equals("updated_app_info")) {
                appInfoUpdated = true;
                dismissDialog();

                // When clearVipProfile returns true, a worker runnable takes over and the UI
                // refresh below is skipped.
                if (apiPreferences.clearVipProfile()) {
                    ThreadPoster.getInstance().execute(new VipRequiredDialogRunnable(VipRequiredDialog.this, 1));
                    return;
                }
                // When ad-for-VIP is disabled and the dialog is not paused, it closes itself.
                if (!Preferences.getBoolean("vip_connection_ads_enabled", false) && !paused) {
                    getDialog().dismiss();
                    getDialogFactory().onDialogDismissed();
                    return;
                }
            } else if (intent.getAction().equals("action_update_connection_state") && intent.getIntExtra("state", 600) == 600) {
                ThreadPoster.getInstance().execute(new VipRequiredDialogRunnable(VipRequiredDialog.this, 0));
            }

            // Broadcasts that arrive while paused still update flags and start runnables, but do
            // not touch views.
            if (paused) {
                return;
            }
            rootView.findViewById(R.id.dialog_content).setVisibility(appInfoUpdated ? View.VISIBLE : View.INVISIBLE);

            // The reward is in ms and hours win: 5400000 ms gives " 1 h". Under an hour, the
            // TimeCounter minutes part is used, and if that is 0 the text stays empty.
            int hours = (int) (Preferences.getLong("vip_connection_ad_reward_amount") / 3600000L);
            int minutes = TimeCounter.getMinutesPart(Preferences.getLong("vip_connection_ad_reward_amount"));

            String rewardTime = "";
            if (hours > 0) {
                rewardTime = " " + hours + " h";
            } else if (minutes > 0) {
                rewardTime = " " + minutes + " min";
            }
            ((TextView) rootView.findViewById(R.id.ad_reward_info_text)).setText(String.format(getString(R.string.ad_for_vip_connection_reward), rewardTime));

            long webBalance = Preferences.getLong("vip_connection_balance");
            // vip_connection_balance is an absolute end time in ms; clamping at 0 makes an expired
            // balance show zero and disables the connect button.
            long timeLeft = Math.max(0, webBalance - System.currentTimeMillis());
            String formatted = TimeCounter.formatDuration(timeLeft);

            ((TextView) rootView.findViewById(R.id.time_left_for_vip_servers_message)).setText(getString(R.string.time_for_vip_conncetions));
            ((TextView) rootView.findViewById(R.id.time_left_for_vip_servers_time)).setText(formatted);

            if (timeLeft > 0) {
                rootView.findViewById(R.id.connect_to_vip_server).setEnabled(true);
                // Any running timer is cancelled first so that repeated broadcasts do not stack
                // timers.
                Timer timer = countdownTimer;
                if (timer != null) {
                    timer.cancel();
                    countdownTimer.purge();
                }
                // Refreshes the remaining VIP time every 500 ms
                countdownTimer = new Timer();
                countdownTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer threads cannot touch views, so each tick recomputes the remaining
                        // time and posts DialogActionRunnable to the main thread.
                        Statics.runOnMainThread(new DialogActionRunnable(0, TimeCounter.formatDuration(Math.max(0, Preferences.getLong("vip_connection_balance") - System.currentTimeMillis())), VipRequiredDialog.this));
                    }
                }, 0L, 500L);
            } else {
                rootView.findViewById(R.id.connect_to_vip_server).setEnabled(false);
            }

            // This early enable is undone below when a next-ad time is stored.
            if (!Preferences.getBoolean("vip_connection_ad_limit_reached", false)) {
                rootView.findViewById(R.id.watch_ad_for_vip).setEnabled(true);
                ((Button) rootView.findViewById(R.id.watch_ad_for_vip)).setText(getString(R.string.watch_an_ad));
            }

            boolean isAdLimitReached = Preferences.getBoolean("vip_connection_ad_limit_reached", false);
            long nextAdTime = Preferences.getLong("vip_connection_time_till_next_ad");
            // vip_connection_time_till_next_ad is used as an absolute time; the watch-ad button is
            // hidden while the limit is reached or any next-ad time is stored.
            if (isAdLimitReached || nextAdTime > 0) {
                // Hours are rounded up; minutes fall back to at least 1
                int nextAdHours = (int) ((nextAdTime - System.currentTimeMillis()) / 3600000L);
                // Rounding up applies only from one full hour: 5400000 ms left truncates to 1 and
                // becomes 2 h, while 3000000 ms truncates to 0 and takes the minutes path.
                if (nextAdHours > 0) {
                    nextAdHours = new BigDecimal(nextAdTime - System.currentTimeMillis()).divide(new BigDecimal(3600000), RoundingMode.UP).intValue();
                }
                int nextAdMinutes = TimeCounter.getMinutesPart(nextAdTime - System.currentTimeMillis());
                String timeText = "";
                // When the limit is reached but no time is stored, timeText stays empty.
                if (nextAdTime > 0) {
                    if (nextAdHours > 0) {
                        timeText = String.format(getString(R.string.ad_available_in), nextAdHours, "h");
                    } else {
                        if (nextAdMinutes == 0) {
                            nextAdMinutes = 1;
                        }
                        timeText = String.format(getString(R.string.ad_available_in), nextAdMinutes, "min");
                    }
                }

                rootView.findViewById(R.id.watch_ad_for_vip).setEnabled(false);
                rootView.findViewById(R.id.watch_ad_for_vip).setVisibility(View.GONE);
                rootView.findViewById(R.id.ad_available_in).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.ad_available_in)).setText(timeText);
            } else {
                rootView.findViewById(R.id.ad_available_in).setVisibility(View.GONE);
                rootView.findViewById(R.id.watch_ad_for_vip).setEnabled(true);
                rootView.findViewById(R.id.watch_ad_for_vip).setVisibility(View.VISIBLE);
                ((Button) rootView.findViewById(R.id.watch_ad_for_vip)).setText(getString(R.string.watch_an_ad));
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter("updated_app_info");
        intentFilter.addAction("action_update_connection_state");
        ReceiverRegisterUtil.registerReceiver(requireContext(), connectionReceiver, intentFilter);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The window fills the screen, while the content container is limited to the screen width
        // minus 32 dp and to at most 500 dp.
        getDialog().getWindow().setLayout(-1, -1);
        rootView.findViewById(R.id.dialog_container).getLayoutParams().width = (int) Math.min(screenWidth - Statics.dpToPx(requireContext(), 32.0f), Statics.dpToPx(requireContext(), 500.0f));
    }

    /**
     * A null loader runs VipRequiredDialogTask mode 0. A ready ad goes to the consent form unless
     * forced. Otherwise a reload is posted to the main thread only after a failed load, clearing
     * both flags; if neither applies, nothing happens.
     */
    public static void tryShowAd(VipRequiredDialog dialog, boolean forced) {
        if (dialog.adsLoader == null) {
            React.subscribeAction(new VipRequiredDialogTask(dialog, 0));
        } else {
            if (dialog.adsLoader.adReady && !forced) {
                dialog.showAdsConsentForm();
                return;
            }
            if (dialog.adLoadFailed) {
                dialog.adLoadFailed = false;
                dialog.waitingForAd = false;
                dialog.adsLoader.getClass();
                Statics.runOnMainThread(new androidx.media3.exoplayer.audio.d_2(21, dialog.adsLoader, "vip", ""));
            }
        }
    }

    public void showAdsConsentForm() {
        // Returns early when not attached, so requireActivity is never called on a detached
        // fragment.
        if (!this.attached) {
            return;
        }
        // The use case is created once and reused on later calls.
        if (this.adsConsentFormUseCase == null) {
            this.adsConsentFormUseCase = new ShowAdsConsentFormUseCase(requireActivity(), this.adsLoader, this.adsConsentCallback);
        }
        ShowAdsConsentFormUseCase useCase = this.adsConsentFormUseCase;
        apiPreferences.getClass();
        ApiPreferences.getNetworkOrderIndex();
        // The stored consentCallback, if any, receives an AdEventConsumer built with argument 11.
        Optional.ofNullable(useCase.consentCallback).ifPresent(new AdEventConsumer(11));
    }
}
