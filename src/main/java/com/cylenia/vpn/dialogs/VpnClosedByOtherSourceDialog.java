/*
 * Dialog that clears the vpn-closed-by-other-source flag each time it starts, and counts in
 * preferences how often its view has been created. From the fourth creation on, it applies an
 * extra view action before the one it applies every time.
 */
package com.cylenia.vpn.dialogs;

import android.os.Bundle;
import android.view.View;

import com.cylenia.vpn.ActivityFinisher;
import com.cylenia.vpn.adapters.billing.IndexedMapper;
import com.cylenia.vpn.utils.Preferences;

import java.util.Optional;

public class VpnClosedByOtherSourceDialog extends CustomDialog {
    @Override
    public final void onStart() {
        super.onStart();
        Preferences.setVpnClosedByOtherSource(false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // The stored count is increased before it is saved, so the first display stores 1 and the
        // count > 3 branch first runs on display 4.
        int count = Preferences.getInt("vpn_closed_dialog_display_count") + 1;
        Preferences.putInt(count, "vpn_closed_dialog_display_count");

        if (count > 3) {
            Optional.ofNullable(getView())
                    .map(new IndexedMapper(16))
                    .ifPresent(new ActivityFinisher(11));
        }

        Optional.ofNullable(getView())
                .map(new IndexedMapper(17))
                .ifPresent(new ActivityFinisher(12));
    }
}
