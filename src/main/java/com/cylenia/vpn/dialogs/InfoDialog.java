/*
 * Extends CustomDialog's button setup by passing a message resource or a message string from the
 * arguments to a MessageConsumer.
 */
package com.cylenia.vpn.dialogs;

import android.os.BaseBundle;

import java.util.Optional;

public class InfoDialog extends CustomDialog {
    static public final int UNSET_VALUE = 0;

    @Override
    public final void setupButtons() {
        super.setupButtons();

        BaseBundle argBundle = getArguments();

        // getInt gives 0 for a missing key, which the filter drops; a missing string is null and
        // is skipped.
        Optional.of(argBundle.getInt("arg_message_res"))
            .filter(res -> res > UNSET_VALUE)
            .ifPresent(new MessageConsumer(this, 1));

        Optional.ofNullable(argBundle.getString("arg_message_string"))
            .ifPresent(new MessageConsumer(this, 2));
    }
}
