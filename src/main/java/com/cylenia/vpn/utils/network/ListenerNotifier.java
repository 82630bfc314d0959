/*
 * Handles a successful API request, with the behavior chosen by type. Types 0 and 2 parse the JSON
 * response and hand the result to an ApiResponseConsumer. Type 1 completes the user agreement
 * update and any other type completes the privacy policy update, each with an empty error string,
 * where ErrorNotifier passes an exception message instead.
 */
package com.cylenia.vpn.utils.network;

import com.cylenia.vpn.network.requests.ActionResponseListener;

import io.reactivex.rxjava3.functions.Action;

import java.util.Optional;

import org.json.JSONObject;

public final class ListenerNotifier implements Action {
    public final int type;
    /**
     * The ApiComms whose agreement or policy request this result belongs to.
     */
    public final ApiComms comms;
    public final Object value;

    public ListenerNotifier(ApiComms comms, Object value, int type) {
        this.type = type;
        this.comms = comms;
        this.value = value;
    }

    @Override
    public void run() {
        switch (type) {
        case 0 -> {
            // For types 0 and 2, value must be a JSONObject; for the others it must be the request
            // name string, or the cast fails.
            JSONObject response = (JSONObject) value;
            var responseString = response.toString();
            ApiComms apiComms = comms;
            // When parseApiResponse returns null, the consumer is not called and nothing else
            // happens.
            Optional
                    .ofNullable(ApiComms.parseApiResponse(apiComms, responseString))
                    .ifPresent(new ApiResponseConsumer(apiComms, 0));
        }
        case 1 -> {
            String requestName = (String) value;

            comms.finishUserAgreementUpdate(requestName, "");
        }

        case 2 -> {
            JSONObject response = (JSONObject) value;
            var responseString = response.toString();
            ApiComms apiComms = comms;
            Optional
                    .ofNullable(ApiComms.parseApiResponse(apiComms, responseString))
                    .ifPresent(new ApiResponseConsumer(apiComms, 0));
        }
        default -> {
            String requestName = (String) value;

            comms.finishPrivacyPolicyUpdate(requestName, "");
        }
        }
    }
}
