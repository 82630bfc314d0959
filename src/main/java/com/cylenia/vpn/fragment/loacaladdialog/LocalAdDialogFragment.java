package com.cylenia.vpn.fragment.loacaladdialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cylenia.vpn.common.AppDialogFragment;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.views.localadview.LocalAdView;

import cylenia.vpn.R;

/**
 * Full-screen dialog that plays a local ad. Every lifecycle hook checks canShowAd because the
 * preferences, ads loader or composition root may be null.
 */
public class LocalAdDialogFragment extends AppDialogFragment {

    public static final int REQUEST_CODE = 0;

    public LocalAdView localAdView;
    public View rootView;
    /**
     * Absolute time in milliseconds: the moment of creation plus the connection_ad_queue_time
     * preference, e.g. now + 5000. It stays 0 when canShowAd fails.
     */
    public long queueTime;
    /**
     * Set by the first ad-ready event and never reset, so each dialog instance loads at most one
     * ad.
     */
    public boolean adReady = false;
    /**
     * Starts empty, and an empty URL makes a click do nothing.
     */
    public String clickUrl = "";

    //region Overrides
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(canShowAd()) {
            // set the queue time
            queueTime =
                    System.currentTimeMillis()
                            + getApiPreferences().getLong("connection_ad_queue_time");

        } else {
            Throwable err = new Throwable("Error starting dialog");
            FirebaseCrashlytics.getInstance().recordException(err);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate root view
        rootView = inflater.inflate(R.layout.dialog_local_ad, container, false);

        // bind views
        localAdView = rootView.findViewById(R.id.local_ad_view);

        // add event listener
        localAdView.setLocalAdEventListener(
                new LocalAdDialogFragment$1(this)
        );

        return rootView;
    }

    @Override
    public final int getTheme() {
        return R.style.FullScreenDialog;
    }

    @Override
    public final void onDestroyView() {
        // pause playback
        localAdView.pausePlayback();

        // the base class releases the dialog; playback is paused first, since a dialog that is
        // not dismissed yet gets onDismiss there, which releases the player
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();

        if(canShowAd()) {
            // Resuming passes the absolute queue time, not a remaining duration.
            localAdView.resumePlayback(queueTime);
        } else {
            // close dialog
            dismiss();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        if(canShowAd()) {
            // apply cancelability to the dialog
            // setCancelable also applies the value to the dialog when it exists
            setCancelable(isDeviceInfoReady());

            // add ad ready listener
            AdsLoader loader = getAdsLoader();
            // The listener is registered before the notify call, so an ad the loader already holds
            // reaches this dialog immediately.
            loader.localAdListener =
                    new LocalAdReadyHandler(this);

            if (!loader.localAdUpdateInProgress && loader.adResponse != null)
                loader.notifyLocalAdReady();
        }

        // add listener to keep screen on
        React.subscribeAction(
            new KeepScreenOnAction(this, true)
        );

    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if(canShowAd()) {
            AdsLoader loader = getAdsLoader();
            // Detaching first means a dismissed dialog no longer receives ad-ready events.
            loader.localAdListener = null;

            if (!loader.localAdUpdateInProgress &&
                    loader.adResponse != null)
                loader.notifyLocalAdReady();

            // broadcast an ad module event
            Intent intent = new Intent("ad_module_event");
            // setPackage limits the code 10 broadcast to this app's own package.
            intent.setPackage(getContext().getPackageName());
            intent.putExtra("code", 10);
            getContext().sendBroadcast(intent);

            // release player
            localAdView.releasePlayer();
        }

        // remove listener of keep screen on
        React.subscribeAction(
                new KeepScreenOnAction(this, false)
        );

        super.onDismiss(dialog);
    }
    //endregion

    //region Helpers
    public final boolean canShowAd() {
        // All three dependencies must be non-null; if any one is missing, the whole ad flow is
        // skipped.
        return getActivityCompositionRoot() != null
            && getApiPreferences() != null
            && getAdsLoader() != null;
    }
    //endregion
}
