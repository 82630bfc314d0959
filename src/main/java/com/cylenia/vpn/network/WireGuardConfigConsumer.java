/*
 * Appends one formatted fragment to a shared StringBuilder per accept call, with kind choosing the
 * fragment: error message, HTTP status with body, Purchase JSON, or WireGuard-style key=value
 * lines such as listen_port, endpoint, persistent_keepalive_interval and preshared_key. The object
 * passed to accept must match the type its kind casts to, or a ClassCastException is thrown.
 */
package com.cylenia.vpn.network;

import com.android.billingclient.api.Purchase;
import com.android.volley.NetworkResponse;
import com.wireguard.config.InetEndpoint;
import com.wireguard.crypto.Key;

import java.util.Optional;

import java.util.function.Consumer;

public final class WireGuardConfigConsumer implements Consumer {
    public final StringBuilder builder;
    public final int kind;

    public WireGuardConfigConsumer(StringBuilder builder, int kind) {
        this.kind = kind;
        this.builder = builder;
    }

    public final Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }

    @Override
    public final void accept(Object obj) {
        // Kinds 0 to 8 are handled explicitly; any other value, negative ones included, takes the
        // default preshared_key branch and requires a Key.
        switch (kind) {
            case 0:
                builder.append(String.format("Message: %s;", (String) obj));
                return;
            case 1:
                NetworkResponse networkResponse = (NetworkResponse) obj;
                // append returns this same builder, so the nested kind 2 consumer writes the body
                // right after the status. When data is null, nothing more is written.
                StringBuilder append = builder.append(String.format("Status %d;", networkResponse.statusCode));
                Optional.ofNullable(networkResponse.data).ifPresent(
                        new WireGuardConfigConsumer(append, 2)
                );
                return;
            case 2:
                byte[] bytes = (byte[]) obj;
                if (bytes == null) {
                    builder.append("Data is null\n");
                } else {
                    String str = new String(bytes);
                    // The decoded body is cut to 100 chars; a 150-char body keeps chars 0 to 99.
                    if (str.length() > 100) {
                        str = str.substring(0, 100);
                    }
                    builder.append(String.format("Response data: %s;", str));
                }
                return;
            case 3:
                builder.append(((Purchase) obj).getOriginalJson() + "\n");
                return;
            case 4:
                builder.append(" @").append((Integer) obj);
                return;
            case 5:
                builder.append("listen_port=").append((Integer) obj).append('\n');
                return;
            case 6:
                builder.append(" @").append((InetEndpoint) obj);
                return;
            case 7:
                builder.append("endpoint=").append((InetEndpoint) obj).append('\n');
                return;
            case 8:
                builder.append("persistent_keepalive_interval=").append((Integer) obj).append('\n');
                return;
            default:
                // Writes the key as hex via Key.toHex, followed by a newline.
                builder.append("preshared_key=").append(((Key) obj).toHex()).append('\n');
        }
    }
}
