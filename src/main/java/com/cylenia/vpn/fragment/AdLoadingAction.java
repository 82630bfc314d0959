/*
 * Action run for an AdLoadingFragment, with the action code picking one of four jobs. Code 0 is
 * the countdown tick: it updates the "ad showing in" text and, once the deadline has passed,
 * cancels the refresh timer and queues the ad show. Code 3, reached through DispatchRunnable
 * status 4 on the main thread, shows the provider's "free" ad if ready, otherwise a local ad, and
 * records which one in queueStatus. Code 1 detaches the AdsLoader result listener, and code 2
 * dismisses the fragment.
 */
package com.cylenia.vpn.fragment;

import android.widget.TextView;

import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.TimeCounter;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.logs.AppLogger;

import io.reactivex.rxjava3.functions.Action;

import cylenia.tapjoy.AdProvider;
import cylenia.tapjoy.AdProvidersController;
import cylenia.vpn.R;

public final class AdLoadingAction implements Action
{
    public final int action;
    public final AdLoadingFragment fragment;

    @Override
    public final void run() {
        AdLoadingFragment fragment;
        AdsLoader adsLoader;
        switch(this.action) {
            case 0: {
                fragment = this.fragment;
                int defaultCode = AdLoadingFragment.DEFAULT_CODE;
                int defaultFlags = AdLoadingFragment.DEFAULT_CODE;
                // A detached fragment has no usable rootView, so the tick only stops the timer and
                // touches no views.
                if (!fragment.attached) {
                    fragment.cancelRefreshTimer();
                } else {
                    int secondsLeft = TimeCounter.getSecondsPart(fragment.deadlineMillis);
                    String text = String.format(fragment.getString(R.string.ad_showing_in), Integer.valueOf(secondsLeft));
                    ((TextView) fragment.rootView.findViewById(R.id.incoming_ad_text)).setText(text);
                    // Zero or a negative secondsLeft means the deadline derived from
                    // deadlineMillis has passed, and the label switches to "loading ad".
                    if (secondsLeft <= 0) {
                        ((TextView) fragment.rootView.findViewById(R.id.incoming_ad_text)).setText(fragment.getString(R.string.loading_ad));
                        // Keep waiting for up to 7 seconds past the deadline while the ad is not ready
                        if (Math.abs(secondsLeft) < 7L) {
                            AdProvider provider = AdProvidersController.getInstance().provider;
                            if (provider == null || !provider.isAdReady("free")) {
                                // Breaking here leaves the refresh timer running and queues
                                // nothing, so the wait continues. For example, at secondsLeft = -3
                                // with no ready ad, abs(-3) < 7 leads here. At -7 the wait is over
                                // and the code falls through to cancel even without an ad.
                                break;
                            }
                        }

                        // The timer is cancelled before queueing, so the show is queued at most
                        // from this one tick.
                        fragment.cancelRefreshTimer();

                        // queueStatus 0 means no show has been queued yet. Code 3 sets it to 1 or
                        // 2, which blocks a second queueing.
                        if (!fragment.paused && fragment.queueStatus == 0) {
                            // attached is checked again under the fragment's lock just before
                            // posting, so a fragment that detached after the first check gets no
                            // show.
                            synchronized(fragment) {
                                if (fragment.attached) {
                                    Statics.runOnMainThread(new DispatchRunnable(fragment, 4));
                                }
                            }
                        }
                    }
                }
                break;
            }

            case 1:
                adsLoader = this.fragment.adsLoader;
                AppLogger.logToCrashlytics("UNREGISTER AD RESULT");
                if (adsLoader != null) {
                    // Clearing resultListener stops the loader from reporting ad results back
                    // through this fragment. A null loader is skipped.
                    adsLoader.resultListener = null;
                }
                break;

            case 2: {
                int defaultFlags = AdLoadingFragment.DEFAULT_CODE;
                this.fragment.dismiss();
                break;
            }

            default: {
                fragment = this.fragment;
                int defaultFlags = AdLoadingFragment.DEFAULT_CODE;
                StringBuilder builder = new StringBuilder("Free ad ready: ");
                AdProvider provider = AdProvidersController.getInstance().provider;
                // A null provider counts as not ready, both in this log line and in the check
                // below.
                boolean adReady = false;
                if (provider != null) {
                    adReady = provider.isAdReady("free");
                }

                AppLogger.logToCrashlytics(builder.append(adReady).toString());
                AdProvider currentProvider = AdProvidersController.getInstance().provider;
                // The provider is looked up again rather than reusing the logged value. When its
                // "free" ad is ready, queueStatus becomes 1 and the loader with the "free"
                // placement is posted to the main thread.
                if (currentProvider != null && currentProvider.isAdReady("free")) {
                    fragment.queueStatus = 1;
                    adsLoader = fragment.adsLoader;
                    Statics.runOnMainThread(new androidx.media3.exoplayer.audio.d_2(21, adsLoader, "free", ""));
                    break;
                }

                // queueStatus 2 marks the local-ad fallback, used when no provider ad is ready.
                fragment.queueStatus = 2;
                fragment.adsLoader.showLocalAd();
            }
        }

    }

    public AdLoadingAction(AdLoadingFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
