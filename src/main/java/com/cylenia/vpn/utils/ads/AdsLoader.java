/*
 * Drives ads for one activity. The constructor builds a callback that turns ad module events into
 * AdResultEventListener calls on the main thread, attaches it to a new AdsEventListener and
 * registers that receiver. setupAdProvider selects a provider once app info has been stored,
 * clearVipProfile is false and no VPN is connected, then requests a free ad. showAd uses the
 * provider or falls back to the local ad dialog. The resultListener field links showAd to later
 * events, and adReady tracks a reward-ready ad.
 */
package com.cylenia.vpn.utils.ads;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ironsource.sdk.controller.x;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.fragment.loacaladdialog.LocalAdDialogFragment;
import com.cylenia.vpn.items.LocalAd;
import com.cylenia.vpn.network.response.AdRequestResponse;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.vpn.VpnStatusUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.Optional;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvider;
import cylenia.tapjoy.AdProvidersController;

public class AdsLoader
{
    public final Activity activity;

    public final DeviceIdProvider deviceIdProvider;

    public final ApiPreferences apiPreferences;

    public final ApiComms apiComms;

    public final AdsEventListener adsEventListener;

    public final DialogFactory dialogFactory;

    public final VpnStatusUtil vpnStatusUtil;

    public AdsEventListenerCallback eventCallback;

    /**
     * Receives the LocalAd built in notifyLocalAdReady; while null, nothing is notified.
     */
    public LocalAdReadyListener localAdListener;

    /**
     * Latest ad request response. notifyLocalAdReady builds an ad only when this is non-null and
     * its error is null.
     */
    public AdRequestResponse adResponse;

    /**
     * Set by showLocalAd before it requests ad info, so repeated calls while it is true send no
     * new request.
     */
    public boolean localAdUpdateInProgress;

    /**
     * Replaced on every showAd call. Callbacks read it when an event arrives, so events go to the
     * listener of the latest showAd.
     */
    public AdResultEventListener resultListener;

    /**
     * Volatile so that writes from the event callback and from the consent receiver are visible to
     * other threads. It turns true on reward ready and false on ad closed or a consent form
     * update.
     */
    public volatile boolean adReady;

    public AdsLoader(AppCompatActivity activity,
                     DeviceIdProvider deviceIdProvider,
                     ApiPreferences apiPreferences,
                     ApiComms apiComms,
                     DialogFactory dialogFactory,
                     VpnStatusUtil vpnStatusUtil)
    {

        this.localAdUpdateInProgress = false;

        this.resultListener = null;

        this.adReady = false;

        // Every event except onAdClosed is forwarded through postOnMainThread. Provider-driven
        // setup also runs setupAdProvider on the main thread.
        AdsEventListenerCallback callback = new AdsEventListenerCallback()
        {
            public final void onAdOpened()
            {
                // When no showAd has set a listener the event is dropped. The listener is captured
                // now, so a later showAd does not redirect an already posted task.
                Optional.ofNullable(AdsLoader.this.resultListener).ifPresent(listener ->
                {
                    Runnable task = () -> listener.onAdOpened();

                    AdsLoader.postOnMainThread(AdsLoader.this, task);
                });
            }

            public final void onAdClicked()
            {
                Optional.ofNullable(AdsLoader.this.resultListener).ifPresent(listener ->
                {
                    Runnable task = () -> listener.onAdClicked();

                    AdsLoader.postOnMainThread(AdsLoader.this, task);
                });
            }

            public final void onAdRewardReady()
            {
                // Set before notifying, so listener code running on the main thread already sees
                // the ad as ready.
                AdsLoader.this.adReady = true;

                Optional.ofNullable(AdsLoader.this.resultListener).ifPresent(listener ->
                {
                    Runnable task = () -> listener.onAdRewarded();

                    AdsLoader.postOnMainThread(AdsLoader.this, task);
                });
            }

            public final void onConsentRequired()
            {
                Optional.ofNullable(AdsLoader.this.resultListener).ifPresent(listener ->
                        AdsLoader.postOnMainThread(AdsLoader.this, listener::onConsentRequired));
            }

            public final void onAdError()
            {
                Optional.ofNullable(AdsLoader.this.resultListener).ifPresent(listener ->
                        AdsLoader.postOnMainThread(AdsLoader.this, listener::onAdError));
            }

            public final void onAdClosed()
            {
                AdsLoader.this.adReady = false;
            }

            public final void onAdDismissed()
            {
                Optional.ofNullable(AdsLoader.this.resultListener).ifPresent(listener ->
                {
                    Runnable task = () -> listener.onAdDismissed();

                    AdsLoader.postOnMainThread(AdsLoader.this, task);
                });
            }

            public final void onAdLoaded()
            {
                Optional.ofNullable(AdsLoader.this.resultListener).ifPresent(listener ->
                {
                    Runnable task = () -> listener.onAdLoaded();

                    AdsLoader.postOnMainThread(AdsLoader.this, task);
                });
            }

            public final void onSetupAdProvider()
            {
                Runnable task = () -> AdsLoader.this.setupAdProvider();

                AdsLoader.postOnMainThread(AdsLoader.this, task);
            }
        };

        this.activity = activity;

        this.deviceIdProvider = deviceIdProvider;

        this.apiPreferences = apiPreferences;

        this.apiComms = apiComms;

        AdsEventListener localAdLoader = new AdsEventListener();

        localAdLoader.callback = callback;

        localAdLoader.preferences = apiPreferences;

        // The subject exists before the subscription and the registration below, so the first
        // received intent always has somewhere to go.
        localAdLoader.intentSubject = PublishSubject.create();

        // Intents are handled on the io scheduler, off the thread that received them.
        Observable observable = localAdLoader.intentSubject.observeOn(Schedulers.io());

        observable.subscribe(

                new com.google.firebase.components.a_2(localAdLoader)

        );

        this.adsEventListener = localAdLoader;

        // The ad module's events and app info updates reach the listener from here on.
        IntentFilter filter = new IntentFilter("ad_module_event");
        filter.addAction("updated_app_info");
        ReceiverRegisterUtil.registerReceiver(activity, localAdLoader, filter);

        this.dialogFactory = dialogFactory;

        this.vpnStatusUtil = vpnStatusUtil;
    }

    /**
     * Each call posts to the main looper. Tasks posted from one thread run in posting order, after
     * the current main thread work.
     */
    public static void postOnMainThread(AdsLoader loader, Runnable task)
    {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public final void requestAd(String param)
    {
        Statics.execute(new x(26, this, param));
    }

    /**
     * Shows an ad of type ("free" or "vip") for the ad session (empty for a free ad); its results
     * go to listener. A free ad falls back to the local ad when no provider has one ready. The
     * provider is called on the main thread; a provider without a loaded ad starts a load instead,
     * so the caller shows again after onAdLoaded.
     */
    public final void showAd(AdResultEventListener listener, String type, String session)
    {
        this.resultListener = listener;

        AdProvider provider = AdProvidersController.getInstance().provider;

        // Case table: with no provider and type "free", the local ad is shown. With no provider
        // and any other type, the call is logged and ends. With a provider that is not ready and
        // type "vip", the call still reaches provider.showAd below.
        if (provider == null || !provider.isAdReady(type))
        {
            // Written as "free".equals(type), so a null type does not throw and takes the non-free
            // path.
            if ("free".equals(type))
            {
                AppLogger.logToCrashlytics("No provider ad ready. Showing local ad");

                postOnMainThread(this, this::showLocalAd);

                return;
            }

            if (provider == null)
            {
                AppLogger.logToCrashlytics("No ad provider to show ad: " + type);

                return;
            }
        }

        // The lambda keeps the provider read above, even if the controller's provider changes
        // before the task runs.
        postOnMainThread(this, () -> provider.showAd(type, session));
    }

    public interface LocalAdReadyListener
    {
        void onLocalAdReady(LocalAd localAd);
    }

    public final void notifyLocalAdReady()
    {
        LocalAdReadyListener listener = this.localAdListener;

        if (listener != null)
        {
            AdRequestResponse response = this.adResponse;

            // A response carrying an error, or no response yet, leaves the listener uncalled.
            if (response != null && response.error == null)
            {
                LocalAd ad;

                if (response != null)
                {
                    Context context = this.activity;

                    // The ad is sized to the current display in pixels. For example, a 1080 by
                    // 2400 portrait screen passes 1080, 2400 and ORIENTATION_PORTRAIT to
                    // toLocalAd.
                    int width = context.getResources().getDisplayMetrics().widthPixels;

                    int height = context.getResources().getDisplayMetrics().heightPixels;

                    Configuration configuration = context.getResources().getConfiguration();

                    ad = response.toLocalAd(width, height, configuration.orientation);
                }
                else
                {
                    ad = null;
                }

                listener.onLocalAdReady(ad);
            }
        }
    }

    /**
     * The checks run in order: clearVipProfile, then a positive last_app_info_update, then
     * provider selection only when none exists and no VPN is connected. If a provider already
     * exists, a free ad is still requested. If the VPN is connected and there is no provider, the
     * method returns without a request.
     */
    public final void setupAdProvider()
    {
        this.apiPreferences.getClass();

        if (ApiPreferences.clearVipProfile())
        {
            AppLogger.logToCrashlytics("User is VIP. Ad provider not loading");

            return;
        }

        if (Preferences.getLong("last_app_info_update") > 0L)
        {
            if (AdProvidersController.getInstance().provider == null)
            {
                if (this.vpnStatusUtil.isVpnConnected())
                {
                    AppLogger.logToCrashlytics("Connected to vpn. Provider not loading");

                    return;
                }

                AppLogger.logToCrashlytics("setupAdProvider number: " + ApiPreferences.getNetworkOrderIndex());

                AdProvidersController controller = AdProvidersController.getInstance();

                String deviceId = this.deviceIdProvider.getDeviceId();

                int networkOrderIndex = ApiPreferences.getNetworkOrderIndex();

                // The controller gets the activity before selectProvider runs.
                controller.activity = this.activity;

                try
                {
                    controller.selectProvider(networkOrderIndex, deviceId);
                }
                catch (SecurityException | NoClassDefFoundError e)
                {
                    controller.sendErrorEvent(AdEvent.AD_PROVIDER_INIT_ERROR, 0,
                            String.format("Provider nr: %d error: %s", networkOrderIndex, e.getMessage()));
                }
            }

            this.requestAd("free");
        }
        else
        {
            AppLogger.logToCrashlytics("app info was not updated");
        }
    }

    public final void showLocalAd()
    {

        // The dialog below is shown on every call, even when no new request is sent.
        if (this.localAdUpdateInProgress)
        {
            AppLogger.logToCrashlytics("local ad update in progress");
        }
        else
        {
            this.localAdUpdateInProgress = true;

            com.google.firebase.components.a_2 handler = new com.google.firebase.components.a_2(this);

            this.apiComms.requestAdsInfo(handler);
        }

        DialogFactory factory = this.dialogFactory;

        FragmentActivity activity = factory.activity;

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        FragmentManager manager = activity.getSupportFragmentManager();

        int i = LocalAdDialogFragment.REQUEST_CODE;

        Fragment fragment = manager.findFragmentByTag("LocalAdDialogFragment");

        // Any dialog already under this tag is removed and dismissed before the new one is added,
        // so at most one local ad dialog stays attached.
        if (fragment != null)
        {
            transaction.remove(fragment);

            if (fragment instanceof DialogFragment)
            {
                ((DialogFragment)fragment).dismiss();
            }
        }

        Bundle bundle = new Bundle();

        LocalAdDialogFragment targetFragment = new LocalAdDialogFragment();

        targetFragment.setArguments(bundle);

        DialogFactory.commitFragment(targetFragment, transaction, "LocalAdDialogFragment");
    }
}
