package androidx.media3.common;

import com.cylenia.vpn.vpn.VpnStatusUtil;

/**
 * The app's own merged lambdas (the decompiler left them under this package name).
 * 10: the disconnect of the VpnStatusUtil (owner) is over, so the next one may start.
 */
public final class b_2 implements Runnable {
    public final Object owner;
    public final int kind;

    public b_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10:
                VpnStatusUtil.disconnecting = false;
                return;
            default:
                throw new UnsupportedOperationException("b_2: case " + kind + " is not written yet");
        }
    }
}
