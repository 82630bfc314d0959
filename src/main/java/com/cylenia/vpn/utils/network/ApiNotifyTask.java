/*
 * Mode 0 collects device info through InfoCollectUseCase, deletes old logs and schedules log
 * sending with comms.context. Any other mode, such as the mode 1 posted after the region merge in
 * ApiBackgroundTask, broadcasts "updated_regions_list" through ApiComms.
 */
package com.cylenia.vpn.utils.network;

import android.content.Context;

import com.cylenia.vpn.utils.logs.InfoCollectUseCase;

import rnt.mivaren.Logger;

public final class ApiNotifyTask implements Runnable {
    public final int mode;
    public final ApiComms comms;

    public ApiNotifyTask(ApiComms comms, int mode) {
        this.mode = mode;
        this.comms = comms;
    }

    @Override
    public final void run() {
        ApiComms comms = this.comms;

        switch (mode) {
            case 0:
                Context context = comms.context;
                InfoCollectUseCase.collectDeviceInfo(context);

                Logger.deleteOldLogs();
                Logger.scheduleSend(context);
                break;
            default:
                comms.broadcastInProgress("updated_regions_list");
                break;
        }

    }
}
