/*
 * Applies one accepted value to one part of a CustomDialog's view, picked by the mode fixed at
 * construction. Button modes make the left, right or middle button visible, set its text and
 * attach a CustomDialogClickListener with code 1, 3 or 2. Each of these modes has a twin, one
 * taking literal text and one taking a string resource id. The other modes set the title from a
 * resource id or apply a cancelable flag. Every mode except 1 reads getView(), so it must run
 * after the dialog's view has been created.
 */
package com.cylenia.vpn.dialogs;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;


import java.util.function.Consumer;

import cylenia.vpn.R;

public final class CustomDialogButtonConsumer implements Consumer {

    /**
     * The mode decides the type obj must have: 0, 4 and 6 take a String, 1 takes a Boolean, and 2,
     * 3, 5 and any other value take an Integer string resource id. A mismatched type throws
     * ClassCastException.
     */
    public final int mode;
    public final CustomDialog customDialog;

    public CustomDialogButtonConsumer(CustomDialog customDialog, int mode) {
        this.mode = mode;
        this.customDialog = customDialog;
    }

    public final void accept(Object obj) {
        int mode = this.mode;
        CustomDialog customDialog = this.customDialog;
        switch (mode) {
            // The left button gets literal text, and its click listener uses code 1, the same as
            // the resource id path in the default case. setVisibility(0) is View.VISIBLE.
            case 0: {
                int noStyle = CustomDialog.NO_STYLE;
                ((Button) customDialog.getView().findViewById(R.id.left_button)).setVisibility(0);
                ((Button) customDialog.getView().findViewById(R.id.left_button)).setText((String) obj);
                ((Button) customDialog.getView().findViewById(R.id.left_button)).setOnClickListener(new CustomDialogClickListener(customDialog, 1));
                return;
            }
            case 1: {
                int noStyle = CustomDialog.NO_STYLE;
                customDialog.getClass();
                // A null Boolean would throw NullPointerException when it is unboxed.
                boolean cancelable = ((Boolean) obj).booleanValue();
                customDialog.setCancelable(cancelable);
                // getDialog() is null until the dialog has been created, so the check lets the
                // flag be set on a fragment that is not yet shown. When the dialog already exists,
                // it gets the same flag, so a dialog on screen follows the change at once.
                Dialog shownDialog = customDialog.getDialog();
                if (shownDialog != null) {
                    shownDialog.setCancelable(cancelable);
                    return;
                }
                return;
            }
            case 2: {
                int noStyle = CustomDialog.NO_STYLE;
                customDialog.getClass();
                // getString throws Resources.NotFoundException if the id names no string.
                String title = customDialog.getString(((Integer) obj).intValue());
                ((TextView) customDialog.getView().findViewById(R.id.dialog_title)).setText(title);
                return;
            }
            case 3: {
                int noStyle = CustomDialog.NO_STYLE;
                customDialog.getClass();
                // The right button is set from a resource id. Case 4 does the same with literal
                // text, and both attach listener code 3, so clicks behave the same either way.
                String rightText = customDialog.getString(((Integer) obj).intValue());
                ((Button) customDialog.getView().findViewById(R.id.right_button)).setVisibility(0);
                ((Button) customDialog.getView().findViewById(R.id.right_button)).setText(rightText);
                ((Button) customDialog.getView().findViewById(R.id.right_button)).setOnClickListener(new CustomDialogClickListener(customDialog, 3));
                return;
            }
            case 4: {
                int noStyle = CustomDialog.NO_STYLE;
                ((Button) customDialog.getView().findViewById(R.id.right_button)).setVisibility(0);
                ((Button) customDialog.getView().findViewById(R.id.right_button)).setText((String) obj);
                ((Button) customDialog.getView().findViewById(R.id.right_button)).setOnClickListener(new CustomDialogClickListener(customDialog, 3));
                return;
            }
            case 5: {
                int noStyle = CustomDialog.NO_STYLE;
                customDialog.getClass();
                // The middle button is set from a resource id. Case 6 is its literal-text twin,
                // and both use listener code 2.
                String middleText = customDialog.getString(((Integer) obj).intValue());
                ((Button) customDialog.getView().findViewById(R.id.middle_button)).setVisibility(0);
                ((Button) customDialog.getView().findViewById(R.id.middle_button)).setText(middleText);
                ((Button) customDialog.getView().findViewById(R.id.middle_button)).setOnClickListener(new CustomDialogClickListener(customDialog, 2));
                return;
            }
            case 6: {
                int noStyle = CustomDialog.NO_STYLE;
                ((Button) customDialog.getView().findViewById(R.id.middle_button)).setVisibility(0);
                ((Button) customDialog.getView().findViewById(R.id.middle_button)).setText((String) obj);
                ((Button) customDialog.getView().findViewById(R.id.middle_button)).setOnClickListener(new CustomDialogClickListener(customDialog, 2));
                return;
            }
            default: {
                int noStyle = CustomDialog.NO_STYLE;
                customDialog.getClass();
                // This is any mode outside 0 to 6, for example 7. It sets the left button from a
                // resource id with the same listener code 1 as case 0.
                String leftText = customDialog.getString(((Integer) obj).intValue());
                ((Button) customDialog.getView().findViewById(R.id.left_button)).setVisibility(0);
                ((Button) customDialog.getView().findViewById(R.id.left_button)).setText(leftText);
                ((Button) customDialog.getView().findViewById(R.id.left_button)).setOnClickListener(new CustomDialogClickListener(customDialog, 1));
                return;
            }
        }
    }

    public final Consumer andThen(Consumer consumer) {
        switch (this.mode) {
        }
        return Consumer.super.andThen(consumer);
    }
}
