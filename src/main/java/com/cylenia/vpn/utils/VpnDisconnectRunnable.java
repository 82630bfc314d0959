/*
 * Runnable that calls the listener's onVpnDisconnected when run.
 */
package com.cylenia.vpn.utils;

public final class VpnDisconnectRunnable implements Runnable
{
    public final int mode;
    public final VpnConnectStateListener.VpnDisconnectedListener listener;

    public VpnDisconnectRunnable(VpnConnectStateListener.VpnDisconnectedListener object, int what)
    {
        this.mode = what;

        this.listener = object;
    }

    @Override
    public final void run()
    {
        // All three branches make the same call, so any mode value gives the same result.
        switch (mode)
        {
            case 0:
                this.listener.onVpnDisconnected();
                break;
            case 1:
                this.listener.onVpnDisconnected();
                break;
            default:
                this.listener.onVpnDisconnected();
                break;
        }
    }
}
