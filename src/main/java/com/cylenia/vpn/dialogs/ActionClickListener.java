/*
 * Turns a tap into one of four ways of handing over a stored Rx Action, picked by the mode fixed
 * at construction. Modes 0, 1 and 2 pass the action, wrapped in an Optional, to a shared helper
 * with the first argument 3, 4 or 5. Any other mode subscribes the action through React.
 * ShowInfoDialogAction builds these listeners with modes 0, 1 and 2, one for each dialog button.
 */
package com.cylenia.vpn.dialogs;

import android.view.View;

import com.cylenia.vpn.utils.React;

import io.reactivex.rxjava3.functions.Action;

import java.util.Optional;

public final class ActionClickListener implements View.OnClickListener {

    public final int mode;
    public final Action action;

    public ActionClickListener(Action action, int mode) {
        this.mode = mode;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Action action = this.action;
        switch (mode) {
            case 0:
                // Optional.ofNullable lets a null action reach the helper as an empty Optional
                // instead of throwing here.
                android.support.v4.media.a_2.y(3, Optional.ofNullable(action));
                return;
            case 1:
                android.support.v4.media.a_2.y(4, Optional.ofNullable(action));
                return;
            case 2:
                android.support.v4.media.a_2.y(5, Optional.ofNullable(action));
                return;
            default:
                React.subscribeAction(action);
                return;
        }
    }
}
