/*
 * Runnable that carries out one of two dialog actions picked by an integer code. Code 0 writes the
 * text into a VipRequiredDialog's remaining-time view. Any other code treats the target as a
 * SendLogDialog: it collects device info, logs the text, deletes old logs, schedules a log send
 * and then posts a follow-up to the main thread.
 */
package com.cylenia.vpn.dialogs;

import android.widget.TextView;

import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.logs.InfoCollectUseCase;

import cylenia.vpn.R;

import rnt.mivaren.Logger;

public final class DialogActionRunnable implements Runnable {
    // Selects which action run() performs.
    public final int action;
    public final Object target;
    public final String text;

    public DialogActionRunnable(int action, String text, Object target) {
        this.action = action;
        this.target = target;
        this.text = text;
    }

    @Override
    public final void run() {
        int action = this.action;
        String text = this.text;
        Object target = this.target;
        switch (action) {
            // In this case the target must be a VipRequiredDialog, so any other type throws
            // ClassCastException.
            case 0:
                ((TextView) ((VipRequiredDialog) target).rootView.findViewById(R.id.time_left_for_vip_servers_time)).setText(text);
                return;
            default:
                SendLogDialog sendLogDialog = (SendLogDialog) target;
                int unsetValue = SendLogDialog.UNSET_VALUE;
                InfoCollectUseCase.collectDeviceInfo(sendLogDialog.getActivity());
                Logger.log(1, text);
                Logger.deleteOldLogs();
                Logger.scheduleSend(sendLogDialog.getActivity());
                Statics.runOnMainThread(new androidx.constraintlayout.helper.widget.a_2(sendLogDialog, 27));
                return;
        }
    }
}
