/*
 * AlertDialog subclass whose onCreate only defers to the parent; its protected constructor passes
 * a null context.
 */
package com.cylenia.vpn.dialogs;

import android.app.AlertDialog;
import android.os.Bundle;

public class AppAlertDialog extends AlertDialog {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    protected AppAlertDialog() {
        super(null);
    }
}
