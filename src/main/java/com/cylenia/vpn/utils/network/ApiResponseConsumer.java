package com.cylenia.vpn.utils.network;

import com.cylenia.vpn.action.reponse.ApiResponse;
import com.cylenia.vpn.action.reponse.action.info.Cfg;
import com.cylenia.vpn.action.reponse.action.info.Notification;
import com.cylenia.vpn.database.items.ServiceNotice;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.json.Json;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The mode decides the expected type. Mode 0 needs an ApiResponse, mode 2 the info reply's list of
 * Notification and any other mode needs a Cfg.
 * A mismatched object throws ClassCastException.
 */
public final class ApiResponseConsumer implements Consumer {
    public final int mode;
    public final ApiComms comms;

    public ApiResponseConsumer(ApiComms comms, int mode) {
        this.mode = mode;
        this.comms = comms;
    }

    @Override
    public final void accept(Object o) {
        ApiComms comms = this.comms;

        switch (mode) {
            case 0:
                ApiResponse response = (ApiResponse) o;
                ResponseConverter responseConverter = new ResponseConverter(comms.apiPreferences, comms.vpnStatusUtil, comms.deviceInfo);
                responseConverter.saveResponse(response);
                break;
            case 2: {
                // The reply's notices replace the stored ones (ServiceNoticesFragment lists them), in
                // the reply's order.
                ArrayList<ServiceNotice> notices = new ArrayList<>();
                for (Notification notification : (List<Notification>) o) {
                    ServiceNotice notice = new ServiceNotice();
                    notice.id = notification.notificationId;
                    notice.level = notification.level;
                    notice.time = notification.time;
                    notice.title = notification.title;
                    notice.message = notification.message;
                    notices.add(notice);
                }
                Preferences.putString("service_notices", Json.toJson(notices));
                break;
            }
            default:
                Cfg info_data = (Cfg) o;
                // The whole Cfg replaces the previous "info_cfg" value as JSON.
                Preferences.putString("info_cfg", Json.toJson(info_data));
                break;
        }
    }
}
