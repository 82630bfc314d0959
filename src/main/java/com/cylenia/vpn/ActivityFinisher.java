package com.cylenia.vpn;

import android.app.Activity;
import android.view.View;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.function.Consumer;

/**
 * Kind selects the action and the type the input must have: 25 an Activity, 18 and 19 the QR
 * scanner view, all others a View.
 */
public final class ActivityFinisher implements Consumer {

    public final int kind;

    public ActivityFinisher(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 3:
            case 12:
                // The dialog's main button takes the focus, so a TV remote starts on it.
                ((View) obj).requestFocus();
                return;
            case 11:
                ((View) obj).setVisibility(View.GONE);
                return;
            case 18:
                // The camera preview follows the dialog's onResume and onPause.
                ((DecoratedBarcodeView) obj).resume();
                return;
            case 19:
                ((DecoratedBarcodeView) obj).pause();
                return;
            case 20:
            case 22:
                // A login link is shown only when its URL is known.
                ((View) obj).setVisibility(View.VISIBLE);
                return;
            case 21:
                ((View) obj).setVisibility(View.GONE);
                return;
            case 25:
                // A declined policy or agreement closes the app.
                ((Activity) obj).finish();
                return;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
