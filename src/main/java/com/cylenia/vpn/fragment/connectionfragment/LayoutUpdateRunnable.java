/*
 * Runnable whose mode picks both its job and the type of target. Mode 0 stops the
 * ConnectionFragment's VPN controller and passes the controller's new state to handleVpnState; any
 * other mode sets an ImageView's image level to 0.
 */
package com.cylenia.vpn.fragment.connectionfragment;

import android.widget.ImageView;

public final class LayoutUpdateRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public LayoutUpdateRunnable(Object target, int i) {
        this.mode = i;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = mode;
        Object target = this.target;
        switch (i) {
            case 0:
                String tag = ConnectionFragment.logTag;
                ConnectionFragment fragment = (ConnectionFragment) target;
                if (fragment.getVpnController() != null) {
                    fragment.getVpnController().stop();
                    // getState is read after stop(), so the screen is updated from the post-stop
                    // state; with no controller nothing happens.
                    fragment.handleVpnState(fragment.getVpnController().getState());
                    return;
                }
                return;
            default:
                ImageView imageView = (ImageView) target;
                int step = LoadingAnimationThread.startStep;
                imageView.setImageLevel(0);
                return;
        }
    }
}
