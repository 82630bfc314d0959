package com.ironsource.sdk.controller;

/**
 * The app's own merged runnables (the decompiler left them under this package name).
 * 24: runs the follow-up step (right) once a disconnect has stopped the VPN services.
 * The other cases (15, 16, 18, 23, 26) are not written yet.
 */
public final class x implements Runnable {
    public final int kind;
    public final Object left;
    public final Object right;

    public x(int kind, Object left, Object right) {
        this.kind = kind;
        this.left = left;
        this.right = right;
    }

    @Override
    public void run() {
        switch (kind) {
            case 24:
                ((Runnable) right).run();
                return;
            default:
                throw new UnsupportedOperationException("x: case " + kind + " is not written yet");
        }
    }
}
