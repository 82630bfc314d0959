/*
 * Mode 0 is a blocking loop that checks the WireGuard tunnel every two seconds until it is no
 * longer UP or the tracker has been notified of a disconnect. If the tunnel dropped first, it
 * stops the VPN controller when its state is 602, clears the tracker's running flag and posts a
 * mode 1 copy to the main looper. Mode 1, or any other value, calls the tracker's disconnect
 * listener if one is set. Both modes share the tracker's disconnectNotified and running fields.
 */
package com.cylenia.vpn.utils;

import android.os.Handler;
import android.os.Looper;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.vpn.VpnStatusUtil;
import com.cylenia.vpn.vpn.wg.AppTunnel;
import com.wireguard.android.backend.Tunnel;

public final class WireguardMonitorRunnable implements Runnable
{
    public final int mode;
    public final WireguardStateTracker tracker;

    public WireguardMonitorRunnable(WireguardStateTracker object, int what)
    {
        this.mode = what;

        this.tracker = object;
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0:
            {
                WireguardStateTracker tracker = this.tracker;

                // Poll every two seconds until the tunnel is no longer up or the wait is interrupted
                while (!tracker.disconnectNotified)
                {
                    boolean tunnelUp;

                    // The tunnel counts as down when getGoBackend returns null or no tunnel is
                    // set.
                    if (tracker.statusUtil.getGoBackend() != null)
                    {
                        AppTunnel appTunnel = VpnStatusUtil.tunnel;

                        if (appTunnel != null)
                        {
                            tunnelUp = VpnStatusUtil.goBackend.getState(appTunnel)
                                    .equals(Tunnel.State.UP);
                        }
                        else
                        {
                            tunnelUp = false;
                        }
                    }
                    else
                    {
                        tunnelUp = false;
                    }

                    try
                    {
                        // The state is read before sleeping, so a tunnel found down still costs
                        // one more two-second wait before the loop ends.
                        Thread.sleep(2000L);

                        if (tunnelUp)
                        {
                            continue;
                        }
                    }
                    catch (InterruptedException e) {}

                    break;
                }

                // The flag is checked again because it may have been set while the loop slept. In
                // that case neither the stop nor the callback happens.
                if (!tracker.disconnectNotified)
                {
                    VpnController vpnController = AppClass.vpnController;

                    if (vpnController != null && vpnController.getState() == 602)
                    {
                        AppClass.vpnController.stopConnection();
                    }
                }

                // Cleared however the loop ended, including when a disconnect was already
                // notified.
                tracker.running = false;

                if (!tracker.disconnectNotified)
                {
                    // Mode 1 runs the listener on the main thread rather than on this polling
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new WireguardMonitorRunnable(tracker, 1));
                }

                break;
            }

            default:
            {
                WireguardStateTracker.WireguardDisconnectedListener listener = this.tracker.disconnectedListener;

                if (listener != null)
                {
                    listener.onDisconnected();
                }

                break;
            }
        }
    }
}
