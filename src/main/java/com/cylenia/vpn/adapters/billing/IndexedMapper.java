package com.cylenia.vpn.adapters.billing;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.cylenia.vpn.dialogs.MultiFunction;

import java.util.function.Function;

import cylenia.vpn.R;

/**
 * Kind selects the mapping and the type the input must have: 1, 16 and 17 a dialog's root View,
 * 11 a PackageManager, 14 and 15 a tooltip's arguments Bundle, 27 an AppCompositionRoot and 28 a
 * DeviceInfo.
 */
public final class IndexedMapper implements Function {

    public final int kind;

    public IndexedMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 1:
                // Bypass-traffic info: the close button, which then takes the focus.
                return ((View) obj).findViewById(R.id.right_button);
            case 11:
                // True on TV devices, which have no camera to scan a code with.
                return Boolean.valueOf(((PackageManager) obj).hasSystemFeature(PackageManager.FEATURE_LEANBACK));
            case 14:
                // A missing message yields null, which Optional treats as empty.
                return ((Bundle) obj).getString("arg_message_string");
            case 15:
                return ((Bundle) obj).getString("arg_title_string");
            case 16:
                // VPN-closed dialog: the secondary button, hidden once the dialog was shown often.
                return ((View) obj).findViewById(R.id.left_button);
            case 17:
                // VPN-closed dialog: the main button, which takes the focus.
                return ((View) obj).findViewById(R.id.right_button);
            case 27:
                // Same mapping as MultiFunction 13: the app root's DeviceInfo.
                return new MultiFunction(13).apply(obj);
            case 28:
                // Same mapping as MultiFunction 14: "tv", "tablet" or "phone".
                return new MultiFunction(14).apply(obj);
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
