/*
 * Dialog that broadcasts action_closed_bypass_traffic_dialog inside the app's own package when it
 * is dismissed. After its view is created, it passes that view through an IndexedMapper and an
 * ActivityFinisher.
 */
package com.cylenia.vpn.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cylenia.vpn.ActivityFinisher;
import com.cylenia.vpn.adapters.billing.IndexedMapper;
import com.cylenia.vpn.utils.Statics;

import java.util.Optional;

public class BypassTrafficInfoDialog extends CustomDialog {
    public static final String TAG = Statics.decode("");

    public BypassTrafficInfoDialog() {}

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Intent intent = new Intent("action_closed_bypass_traffic_dialog");
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getContext().getPackageName());
        getContext().sendBroadcast(intent);
        super.onDismiss(dialogInterface);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // getView() can be null; Optional then skips both the mapping and the action.
        Optional.ofNullable(getView())
                .map(new IndexedMapper(1))
                .ifPresent(new ActivityFinisher(3));
    }

    /**
     * This constructor ignores its argument and builds the same dialog as the no-argument
     * constructor.
     */
    public BypassTrafficInfoDialog(int ignored) {}
}
