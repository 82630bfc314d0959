/*
 * Routes a click on a local ad view to that view's event listener. The callback is chosen by the
 * eventType fixed at construction: 0 and 2 call onAdClicked, while 1 and every other value call
 * onAdStarted.
 */
package com.cylenia.vpn.views.localadview;

import android.view.View;

public final class LocalAdViewClickListener implements View.OnClickListener {

    /**
     * Chooses the callback in onClick, and any value outside 0 to 2 falls to the default branch.
     */
    public final int eventType;

    public final LocalAdView adView;

    public LocalAdViewClickListener(final LocalAdView adView, final int eventType) {
        this.eventType = eventType;
        this.adView = adView;
    }

    @Override
    public final void onClick(View v) {

        int type = this.eventType;
        LocalAdView localAdView = this.adView;

        // The listener is read from the view at click time, so one set after this object is built
        // still gets the event. A null listener makes the click do nothing.
        switch (type) {
            case 0 -> {
                int defaultValue = LocalAdView.DEFAULT_VALUE;
                LocalAdView.LocalAdEventListener listener = localAdView.adEventListener;
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
            case 1 -> {
                int defaultValue = LocalAdView.DEFAULT_VALUE;
                LocalAdView.LocalAdEventListener listener = localAdView.adEventListener;
                if (listener != null) {
                    listener.onAdStarted();
                }
            }
            case 2 -> {
                int defaultValue = LocalAdView.DEFAULT_VALUE;
                LocalAdView.LocalAdEventListener listener = localAdView.adEventListener;
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
            default -> {
                int defaultValue = LocalAdView.DEFAULT_VALUE;
                LocalAdView.LocalAdEventListener listener = localAdView.adEventListener;
                if (listener != null) {
                    listener.onAdStarted();
                }
            }
        }
    }
}
