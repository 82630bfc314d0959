/*
 * Runs on the java.util.Timer thread; each tick posts a LocalAdTimerTask to the main-thread
 * handler, so view updates happen on the UI thread.
 */
package com.cylenia.vpn.views.localadview;

import java.util.TimerTask;

class LocalAdViewController$1 extends TimerTask {
    public final LocalAdViewController controller;

    public LocalAdViewController$1(LocalAdViewController localAdViewController) {
        this.controller = localAdViewController;
    }

    @Override
    public final void run() {
        this.controller.mainHandler.post(new LocalAdTimerTask(this));
    }
}
