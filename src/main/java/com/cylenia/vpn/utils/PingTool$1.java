package com.cylenia.vpn.utils;

import com.cylenia.vpn.AppClass;

/**
 * Polls the network state for up to five seconds.
 */
class PingTool$1 extends Thread {

    public boolean stopRequested;

    /**
     * Stop monitoring the connection status
     */
    @Override
    public final void interrupt() {
        super.interrupt();
        // Interrupting a sleep throws InterruptedException, which is caught below. This flag makes
        // the loop exit on its next check.
        stopRequested = true;
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();
        // stop after 5 seconds
        while (System.currentTimeMillis() - startTime < 5000) {
            if (stopRequested)
                return;
            if (AppClass.getVpnStatusUtil().isVpnConnected()) {
                return;
            }
            // sleep and try again
            try {
                // With 200 ms between checks, there are about 25 polls in the 5-second window.
                sleep(200);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

}
