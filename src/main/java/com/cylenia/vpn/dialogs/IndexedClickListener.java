package com.cylenia.vpn.dialogs;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Close buttons: kind 2 dismisses an InfoSlideUpDialog, kind 4 a tooltip's PopupWindow.
 */
public final class IndexedClickListener implements View.OnClickListener {

    public final Object owner;
    public final int kind;

    public IndexedClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 2:
                ((InfoSlideUpDialog) this.owner).dismiss();
                return;
            case 4:
                ((PopupWindow) this.owner).dismiss();
                return;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
