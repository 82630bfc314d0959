/*
 * Receives the loaded local ad from AdsLoader and starts it in the dialog's LocalAdView. The
 * fragment's adReady flag lets only the first delivery through; later calls just log. The ad's
 * link becomes clickUrl, which the click listener reads. adType picks image or video playback,
 * with skipSeconds converted to milliseconds (5 → 5000).
 */
package com.cylenia.vpn.fragment.loacaladdialog;

import com.cylenia.vpn.items.LocalAd;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.logs.AppLogger;

public final class LocalAdReadyHandler implements AdsLoader.LocalAdReadyListener {

    public final LocalAdDialogFragment fragment;

    public LocalAdReadyHandler(LocalAdDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLocalAdReady(LocalAd ad) {
        // check if the ad is already loaded
        if(fragment.adReady) {
            AppLogger.logToCrashlytics(
                    "onAdReadyEvent: add already loaded"
            );
            return;
        }

        // Set before the null check, so even a null ad blocks every later delivery.
        fragment.adReady = true;

        // initiate ad playing
        if(ad != null) {
            // save click url
            fragment.clickUrl = ad.link;

            // show the ad
            switch (ad.adType) {
                // Any adType other than image or video leaves the view untouched, although
                // clickUrl is already saved.
                case "image":
                    // load and show image
                    fragment.localAdView.loadImage(
                            ad.skipSeconds * 1000L,
                            ad.source,
                            ad.backgroundColor
                    );
                    break;

                case "video":
                    // play the video
                    fragment.localAdView.playVideo(
                            ad.source,
                            ad.skipSeconds * 1000L,
                            fragment.queueTime
                    );
                    break;
            }
        }
    }
}
