/*
 * Calls the accepted value on the stored view. In modes 0, 1 and 2 the value must be a
 * View.OnClickListener, and its onClick receives the view. In any other mode the value must be a
 * Consumer, and its accept receives the view.
 */
package com.cylenia.vpn.dialogs;

import android.view.View;


import java.util.function.Consumer;

public final class ViewClickConsumer implements Consumer {

    public final int mode;
    public final View view;

    public ViewClickConsumer(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    public final void accept(Object obj) {
        int mode = this.mode;
        View view = this.view;
        switch (mode) {
            case 0: {
                // Modes 0, 1 and 2 do exactly the same thing. A null obj throws
                // NullPointerException, and a non-listener throws ClassCastException.
                int noStyle = CustomDialog.NO_STYLE;
                ((View.OnClickListener) obj).onClick(view);
                return;
            }
            case 1: {
                int noStyle = CustomDialog.NO_STYLE;
                ((View.OnClickListener) obj).onClick(view);
                return;
            }
            case 2: {
                int noStyle = CustomDialog.NO_STYLE;
                ((View.OnClickListener) obj).onClick(view);
                return;
            }
            // This branch covers any mode other than 0, 1 and 2; an input that is not a Consumer
            // throws ClassCastException.
            default:
                ((Consumer) obj).accept(view);
                return;
        }
    }

    public final Consumer andThen(Consumer consumer) {
        switch (this.mode) {
        }
        return Consumer.super.andThen(consumer);
    }
}
