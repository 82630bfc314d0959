package com.facebook;

import com.cylenia.vpn.database.items.ServiceNotice;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.json.Json;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The app's own merged callable (the decompiler left it under this package name).
 * 6: the service notices to list (ServiceNoticesFragment): those of the last info reply
 * (ApiResponseConsumer); none before the first one.
 */
public final class h_2 implements Callable {
    public final int kind;

    public h_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 6:
                String notices = Preferences.getString("service_notices");
                return notices.isEmpty() ? new ArrayList<ServiceNotice>() : Json.fromJsonList(notices, ServiceNotice.class);
            default:
                throw new IllegalStateException("not written yet");
        }
    }
}
