/*
 * Renders connection settings as WireGuard config text: an [Interface] section with key, address,
 * DNS and optional MTU, then a [Peer] section with key, allowed IPs, endpoint and keepalive.
 */
package com.cylenia.vpn.vpn.wg;

import androidx.annotation.NonNull;

public class VpnConnection {
    public String privateKey;
    public String allowedIps;
    public String endpoint;
    public String publicKey;
    public String address;
    public String dns;
    public String secondaryDns;
    public int mtu;

    @NonNull
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n[Interface]\n");
        sb.append("PrivateKey = " + privateKey);
        sb.append("\n");
        sb.append("Address = " + address);
        sb.append("\n");
        String dnsAddress = "DNS = " + dns;
        // secondaryDns must be non-null; when it is non-empty it is joined after dns, e.g. values
        // a and b give "DNS = a, b".
        if (!secondaryDns.isEmpty())
            dnsAddress += ", " + secondaryDns;
        sb.append(dnsAddress);
        sb.append("\n");
        // A zero or negative mtu leaves the MTU line out.
        if (mtu > 0) {
            sb.append("MTU = " + mtu);
            sb.append("\n");
        }
        sb.append("\n[Peer]\n");
        sb.append("PublicKey = " + publicKey);
        sb.append("\n");
        sb.append("AllowedIPs = " + allowedIps);
        sb.append("\n");
        sb.append("Endpoint = " + endpoint);
        sb.append("\n");
        sb.append("PersistentKeepalive = 1500\n");
        return sb.toString();
    }
}
