package com.cylenia.vpn;

import com.cylenia.vpn.network.apiqueue.ApiQueueAction;

/**
 * Deferred network-callback work of MainActivity. Kind 0 runs a second after a network became
 * available: an update is queued so the app info, regions and status are fetched over the new
 * network, as onLost does while a network remains, and a connection that waited for the network
 * reads its state again.
 */
public final class CallbackRunnable implements Runnable {

    public final Object owner;
    public final int kind;

    public CallbackRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Before the Application has set up its queue there is nothing to update yet.
                if (AppClass.instance != null && AppClass.instance.apiQueue != null) {
                    AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
                }
                // A controller that waits for the network (609) reads its state again.
                if (AppClass.vpnController != null && AppClass.vpnController.getState() == 609) {
                    AppClass.vpnController.stop();
                }
                return;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
