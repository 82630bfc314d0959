/*
 * Background thread started by startLoadingAnimation that raises the loading image's level from 0
 * to 4150 in steps of 50, sleeping 10 ms between steps: 84 steps, about 840 ms, after which it
 * ends. When interrupted, it posts LayoutUpdateRunnable mode 1 on the main looper at the next step
 * and returns.
 */
package com.cylenia.vpn.fragment.connectionfragment;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cylenia.vpn.utils.Statics;

/**
 * Steps the loading indicator's image level until interrupted.
 */
class LoadingAnimationThread extends Thread {

    public static final int startStep = 0;
    public final ImageView imageView;
    /**
     * Own flag because catching InterruptedException from sleep clears the thread's interrupt
     * status, so only this field keeps the stop request.
     */
    public boolean interrupted = false;
    public final ConnectionFragment fragment;

    @Override
    public void interrupt() {
        super.interrupt();
        interrupted = true;
    }

    public LoadingAnimationThread(final ConnectionFragment fragment, final ImageView imageView) {
        super();
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        if (fragment.isInvalidState()) {
            return;
        }

        // (4200 - 0) / 50 = 84 iterations, with levels 0, 50 up to 4150.
        for (int i = startStep; i < 4200; i += 50) {
            if (interrupted) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new LayoutUpdateRunnable(imageView, 1));
                return;
            }
            final int level = i;
            // Image levels are set on the main thread because views may only be changed there.
            Statics.runOnMainThread(() -> imageView.setImageLevel(level));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
