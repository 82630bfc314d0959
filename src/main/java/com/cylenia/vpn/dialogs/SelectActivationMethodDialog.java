/*
 * Slide-up dialog that works out a television flag from the package manager. It passes that flag,
 * together with the dialog, to two ActivationMethodConsumer instances, indices 0 and 1, which act
 * on the view.
 */
package com.cylenia.vpn.dialogs;

import android.os.Bundle;
import android.view.View;

import com.cylenia.vpn.adapters.billing.IndexedMapper;
import com.cylenia.vpn.utils.Statics;

import java.util.Optional;

public class SelectActivationMethodDialog extends SlideUpDialog {
    public static final String TAG = Statics.decode("");

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // The flag falls back to false when the package manager is null or the mapper yields null.
        boolean hasTelevision = (Boolean) Optional.ofNullable(getActivity().getPackageManager())
                .map(new IndexedMapper(11)).orElse(Boolean.FALSE);

        Optional.ofNullable(getView())
                .ifPresent(new ActivationMethodConsumer(
                        0,
                        this,
                        hasTelevision
                ));

        Optional.ofNullable(getView())
                .ifPresent(new ActivationMethodConsumer(
                        1,
                        this,
                        hasTelevision
                ));

    }
}
