package com.cylenia.vpn.dialogs;

import android.view.ViewGroup;

import com.cylenia.vpn.utils.Statics;

import cylenia.vpn.R;

public class SendLogDialog extends CustomDialog {
    static public final int UNSET_VALUE = 0;

    @Override
    public final void a0() {
        super.a0();

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        k0.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        I.findViewById(R.id.dialog_container).getLayoutParams().width = (int) Math.min(screenWidth - Statics.dpToPx(z(), 32), Statics.dpToPx(z(), 500));

        cancelable = false;
        closeClickListener = new com.facebook.internal.i(this, 4);
    }
}
