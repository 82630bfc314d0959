/*
 * A CustomDialog sized on each start to the screen width less 32 dp, capped at 500 dp, inside a
 * full-screen window. On start it also turns cancelable off and installs a new closeClickListener.
 */
package com.cylenia.vpn.dialogs;

import android.view.ViewGroup;

import com.cylenia.vpn.utils.Statics;

import cylenia.vpn.R;

public class SendLogDialog extends CustomDialog {
    static public final int UNSET_VALUE = 0;

    @Override
    public final void onStart() {
        super.onStart();

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        getView().findViewById(R.id.dialog_container).getLayoutParams().width = (int) Math.min(screenWidth - Statics.dpToPx(getActivity(), 32), Statics.dpToPx(getActivity(), 500));

        cancelable = false;
        closeClickListener = new com.facebook.internal.i(this, 4);
    }
}
