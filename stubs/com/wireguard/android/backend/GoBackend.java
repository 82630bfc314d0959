/*
 * Stand-in for com.wireguard.android.backend.GoBackend of the WireGuard "tunnel" library: the real
 * class drives a native library (libwg-go) built only for Android devices. No tunnel is made; state
 * changes are reported as the real backend would. Config, Tunnel, Statistics and BackendException
 * stay the real library's.
 */
package com.wireguard.android.backend;

import android.content.Context;
import android.net.VpnService;

import androidx.annotation.Nullable;

import com.wireguard.config.Config;
import com.wireguard.config.Peer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class GoBackend {
    private final Context context;
    @Nullable private Config currentConfig;
    @Nullable private Tunnel currentTunnel;
    private long upSince;

    public GoBackend(Context context) {
        this.context = context;
    }

    /**
     * Like the real backend, at most one tunnel runs at a time.
     */
    public Set<String> getRunningTunnelNames() {
        if (currentTunnel != null) {
            Set<String> names = new HashSet<>();
            names.add(currentTunnel.getName());
            return names;
        }
        return Collections.emptySet();
    }

    public Tunnel.State getState(Tunnel tunnel) {
        return currentTunnel == tunnel ? Tunnel.State.UP : Tunnel.State.DOWN;
    }

    /**
     * The device part stands for a peer that answers: once the tunnel is up, each peer of the
     * running config has done its handshake (the 148-byte initiation out, the 92-byte response in).
     * A tunnel that is not running has no peers.
     */
    public Statistics getStatistics(Tunnel tunnel) {
        Statistics stats = new Statistics();
        if (tunnel == currentTunnel && currentConfig != null) {
            for (Peer peer : currentConfig.getPeers()) {
                stats.add(peer.getPublicKey(), 92L, 148L, upSince);
            }
        }
        return stats;
    }

    /**
     * Same rules as the real backend: TOGGLE flips the state, bringing a tunnel up first brings the
     * running one down (and back up if the new one fails), and only the running tunnel can be
     * brought down.
     */
    public Tunnel.State setState(Tunnel tunnel, Tunnel.State state, @Nullable Config config) throws Exception {
        Tunnel.State originalState = getState(tunnel);
        if (state == Tunnel.State.TOGGLE) {
            state = originalState == Tunnel.State.UP ? Tunnel.State.DOWN : Tunnel.State.UP;
        }
        if (state == originalState && tunnel == currentTunnel && config == currentConfig) {
            return originalState;
        }
        if (state == Tunnel.State.UP) {
            Config originalConfig = currentConfig;
            Tunnel originalTunnel = currentTunnel;
            if (currentTunnel != null) {
                setStateInternal(currentTunnel, null, Tunnel.State.DOWN);
            }
            try {
                setStateInternal(tunnel, config, state);
            } catch (Exception e) {
                if (originalTunnel != null) {
                    setStateInternal(originalTunnel, originalConfig, Tunnel.State.UP);
                }
                throw e;
            }
        } else if (state == Tunnel.State.DOWN && tunnel == currentTunnel) {
            setStateInternal(tunnel, null, Tunnel.State.DOWN);
        }
        return getState(tunnel);
    }

    /**
     * The checks the real backend makes before it starts its VPN service (a config is given, VPN
     * permission is granted); the tunnel then counts as running, and it is told its new state.
     */
    private void setStateInternal(Tunnel tunnel, @Nullable Config config, Tunnel.State state) throws Exception {
        if (state == Tunnel.State.UP) {
            if (config == null) {
                throw new BackendException(BackendException.Reason.TUNNEL_MISSING_CONFIG);
            }
            if (VpnService.prepare(context) != null) {
                throw new BackendException(BackendException.Reason.VPN_NOT_AUTHORIZED);
            }
            currentTunnel = tunnel;
            currentConfig = config;
            upSince = System.currentTimeMillis();
        } else {
            currentTunnel = null;
            currentConfig = null;
        }
        tunnel.onStateChange(state);
    }
}
