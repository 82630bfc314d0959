/*
 * Handles clicks in the ads dialog, with the constructor id choosing the behaviour: id 0 toggles
 * the selection of a tapped AdButton through the dialog's controller, and any other id opens the
 * VIP subscription dialog. Selecting a new type stores it as the controller's adType and starts
 * polling; tapping the already selected type clears adType, resets lastAdTime and disposes any
 * pending load.
 */
package com.cylenia.vpn.dialogs.ads;

import android.view.View;

import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.views.adbutton.AdButton;

import io.reactivex.rxjava3.disposables.Disposable;

public final class AdsDialogClickListener implements View.OnClickListener {
    public final int id;
    public final AdsDialog fragment;

    public AdsDialogClickListener(AdsDialog fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (id) {
            case 0:
                if (v instanceof AdButton) {
                    AdsDialogController controller = fragment.controller;
                    String adTypeId = ((AdButton) v).getAdTypeId();
                    // Polling is disposed before either branch, so switching from one ad type to
                    // another restarts polling from a stopped state.
                    controller.disposePolling();
                    // Tapping the currently selected ad button cancels it
                    if (adTypeId.equals(controller.adType)) {
                        controller.lastAdTime = 0L;
                        controller.adType = null;
                        Disposable loadDisposable = controller.loadDisposable;
                        if (loadDisposable != null && !loadDisposable.isDisposed()) {
                            controller.loadDisposable.dispose();
                        }
                    } else {
                        controller.adType = adTypeId;
                        controller.startPolling();
                    }
                    if ("free_connection_ad".equals(adTypeId)) {
                        // After the toggle, adType is non-null only when this tap selected the
                        // free ad, so autoplay is stored as true on selection and false on cancel,
                        // while free_ad_loaded is set to true in both cases.
                        boolean autoplay = controller.adType != null;
                        Preferences.putBoolean("autoplay_free_ad", autoplay);
                        Preferences.putBoolean("free_ad_loaded", true);
                    }
                }
                break;
            default:
                fragment.getDialogFactory().showVipSubscriptionDialog();
        }
    }

}
