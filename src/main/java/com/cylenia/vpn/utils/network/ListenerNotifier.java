package com.cylenia.vpn.utils.network;

import com.cylenia.vpn.network.requests.ActionResponseListener;

import io.reactivex.rxjava3.functions.Action;

import java.util.Optional;

import org.json.JSONObject;

public final class ListenerNotifier implements Action {
    public final int type;
    public final ActionResponseListener listener;
    public final Object value;

    public ListenerNotifier(ActionResponseListener listener, Object value, int type) {
        this.type = type;
        this.listener = listener;
        this.value = value;
    }

    @Override
    public void run() {
        switch (type) {
        case 0 -> {
            ApiComms$2 actionResponse = (ApiComms$2) listener;
            JSONObject response = (JSONObject) value;
            var responseString = response.toString();
            ApiComms apiComms = actionResponse.this$0;
            Optional
                    .ofNullable(ApiComms.parseApiResponse(apiComms, responseString))
                    .ifPresent(new ApiResponseConsumer(apiComms, 0));
        }
        case 1 -> {
            ApiComms$2 actionResponse = (ApiComms$2) listener;
            String requestName = (String) value;

            actionResponse.this$0.finishUserAgreementUpdate(requestName, "");
        }

        case 2 -> {
            ApiComms$3 actionResponse = (ApiComms$3) listener;
            JSONObject response = (JSONObject) value;
            var responseString = response.toString();
            ApiComms apiComms = actionResponse.this$0;
            Optional
                    .ofNullable(ApiComms.parseApiResponse(apiComms, responseString))
                    .ifPresent(new ApiResponseConsumer(apiComms, 0));
        }
        default -> {
            ApiComms$3 actionResponse = (ApiComms$3) listener;
            String requestName = (String) value;

            actionResponse.this$0.finishPrivacyPolicyUpdate(requestName, "");
        }
        }
    }
}
