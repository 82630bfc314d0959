/*
 * Public holder pairing a confirmation listener with a data tracker; callers set both fields.
 */
package com.cylenia.vpn.vpn.amnezia;

import com.cylenia.vpn.utils.WireguardDataTracker;

public class AmneziaConfirmUtil {
    public AmneziaConfirmListener confirmListener;
    public WireguardDataTracker dataTracker;

    public interface AmneziaConnectionConfirmationListener {
    }
}
