package android.support.v4.media;

import java.util.Optional;

import consumers.VpnCallbackConsumer;

/**
 * The app's own outlined helper (the decompiler left it under this package name):
 * y(kind, value) runs VpnCallbackConsumer's step of that kind on the value when there is one.
 */
public final class a_2 {

    public static void y(int kind, Optional value) {
        value.ifPresent(new VpnCallbackConsumer(kind));
    }
}
