/*
 * Runs one of six tasks on an untyped target when invoked as an Rx Action, picked by the mode
 * fixed at construction. The target's type must match the mode, or the cast throws
 * ClassCastException. Mode 0 checks and forwards a log description. Modes 1 and 5 and above
 * dismiss dialogs. Mode 2 starts a VPN connection through the ads controller's view. Mode 3
 * unregisters a broadcast receiver. Mode 4 passes the reward use case's ads loader to a shared
 * helper.
 */
package com.cylenia.vpn.dialogs;

import android.widget.EditText;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.dialogs.ads.AdsDialogController;
import com.cylenia.vpn.dialogs.ads.usecase.InfoUpdateUseCase;
import com.cylenia.vpn.dialogs.ads.usecase.ShowAdForRewardUseCase;
import com.cylenia.vpn.dialogs.configpreview.DownloadedConfigPreviewDialog;
import com.cylenia.vpn.utils.executor.ThreadPoster;

import io.reactivex.rxjava3.functions.Action;

import java.util.Optional;

import cylenia.vpn.R;

public final class DialogActionRunner implements Action {

    public final int mode;
    public final Object target;

    public DialogActionRunner(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    public final void run() {
        int mode = this.mode;
        Object obj = this.target;
        switch (mode) {
            case 0:
                SendLogDialog sendLogDialog = (SendLogDialog) obj;
                int unsetValue = SendLogDialog.UNSET_VALUE;
                // The text is trimmed before the length check, so "   abc   " counts as 3
                // characters and shows the too-short toast. Ten or more characters go on to
                // ThreadPoster.execute inside a DialogActionRunnable built with code 1.
                String description = ((EditText) sendLogDialog.getView().findViewById(R.id.log_description_text)).getText().toString().trim();
                if (description.length() < 10) {
                    AppClass.showToast(sendLogDialog.getString(R.string.log_description_too_short));
                    return;
                }
                ThreadPoster.getInstance().execute(new DialogActionRunnable(1, description, sendLogDialog));
                return;
            case 1:
                SlideUpDialog slideUpDialog = (SlideUpDialog) obj;
                int defaultFlag = SlideUpDialog.DEFAULT_FLAG;
                slideUpDialog.dismiss();
                return;
            case 2:
                ((AdsDialogController) obj).view.connectVpn();
                return;
            case 3:
                InfoUpdateUseCase infoUpdateUseCase = (InfoUpdateUseCase) obj;
                // unregisterReceiver throws IllegalArgumentException if the receiver is not
                // registered, so this mode must run at most once per registration.
                infoUpdateUseCase.context.unregisterReceiver(infoUpdateUseCase.updateReceiver);
                return;
            case 4:
                // The loader may be null here. Optional.ofNullable hands it on as an empty
                // Optional instead of throwing.
                android.support.v4.media.a_2.y(11, Optional.ofNullable(((ShowAdForRewardUseCase) obj).adsLoader));
                return;
            // Any mode above 4, or a negative one, treats the target as a
            // DownloadedConfigPreviewDialog.
            default:
                ((DownloadedConfigPreviewDialog) obj).dismiss();
                return;
        }
    }
}
