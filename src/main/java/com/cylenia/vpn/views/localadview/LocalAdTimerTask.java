/*
 * Refreshes a local ad's countdown each time it runs, reading the owning controller's adState and
 * updating its view. State 0 shows the controller's end time as mm:ss text. State 1 counts down
 * against a video layer, and state 2 counts down against a loaded image's display time. Any other
 * state does nothing. In each counting branch, a non-positive remaining value stops the
 * controller's timer and shows the close button, so the task is rerun until that happens.
 */
package com.cylenia.vpn.views.localadview;

import com.cylenia.vpn.utils.TimeCounter;

public final class LocalAdTimerTask implements Runnable {

    public final LocalAdViewController$1 owner;

    public LocalAdTimerTask(LocalAdViewController$1 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        LocalAdViewController localAdViewController = owner.controller;
        int adState = localAdViewController.adState;
        LocalAdView localAdView = localAdViewController.view;
        if (adState != 0) {
            if (adState != 1) {
                if (adState == 2) {
                    // A loadEndTime of 0 is treated as not loaded yet, so the button shows the
                    // loading state and no countdown is worked out.
                    if (localAdViewController.getImageLoader().loadEndTime == 0) {
                        localAdView.setLoadingState();
                        return;
                    }

                    LocalAdImageLoader imageLoader = localAdViewController.getImageLoader();
                    long loadEndTime = imageLoader.loadEndTime;
                    // The display window ends at loadEndTime plus displayDuration, and TimeCounter
                    // turns that end time into the seconds shown on the wait button.
                    int secondsPart = TimeCounter.getSecondsPart(loadEndTime != 0 ? loadEndTime + imageLoader.displayDuration : 0);
                    LocalAdView adView = localAdViewController.view;

                    if (secondsPart <= 0) {
                        localAdViewController.stopTimer();
                        adView.showCloseButton();
                        return;
                    } else {
                        adView.setButtonStateWait(secondsPart);
                        return;
                    }
                }
                return;
            }
            // Until the video layer reports a positive duration there is nothing to count down, so
            // only the loading state is shown.
            if (localAdViewController.getVideoLayer().durationMs <= 0) {
                localAdView.setLoadingState();
                return;
            }

            LocalAdViewController controller = localAdViewController;
            int secondsPart;
            if (controller.layer.player.getCurrentMediaItem() != null) {
                secondsPart = TimeCounter.getSecondsPart(localAdViewController.elapsedTime);
            } else {
                // With no current media item, the remaining seconds come from the layer and an
                // absolute end time is stored in elapsedTime for later runs. For example, 12
                // remaining seconds store the current time plus 12000 ms.
                secondsPart = localAdViewController.layer.getRemainingSeconds();

                controller.elapsedTime = System.currentTimeMillis() + controller.layer.getRemainingSeconds() * 1000;
            }
            LocalAdView adView = localAdViewController.view;
            if (secondsPart <= 0) {
                localAdViewController.stopTimer();
                adView.showCloseButton();
                return;
            } else {
                adView.setButtonStateWait(secondsPart);
                return;
            }
        }
        // Minutes come from the time left until elapsedTime and are clamped at 0, so an end time
        // that has already passed never gives a negative field.
        int minutes = Math.max(TimeCounter.getMinutesPart(localAdViewController.elapsedTime - System.currentTimeMillis()), 0);
        int seconds = Math.max(TimeCounter.getSecondsPart(localAdViewController.elapsedTime), 0);
        // Both fields are zero-padded, so 1 minute and 5 seconds render as 01:05.
        String format = String.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds));
        localAdView.getCounterTimerText().setText(format);
        // The countdown ends only when both fields are zero, and it is also the only place in
        // state 0 that stops the timer.
        if (minutes == 0 && seconds == 0) {
            localAdViewController.stopTimer();
            localAdView.showCloseButton();
        }
    }
}
