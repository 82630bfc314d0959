package com.cylenia.vpn.utils.network;

import com.cylenia.vpn.network.requests.ActionResponseListener;
import com.cylenia.vpn.utils.exceptions.api.ApiActionException;
import com.cylenia.vpn.utils.exceptions.api.ApiException;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorNotifier implements Consumer {
    public final int type;
    public final ActionResponseListener listener;
    public final String requestName;

    public ErrorNotifier(ActionResponseListener listener, String requestName, int type) {
        this.type = type;
        this.listener = listener;
        this.requestName = requestName;
    }

    @Override
    public void accept(Object value) {
        switch (type) {
        case 0 -> {
            String error = "";

            ApiComms$2 actionResponse = (ApiComms$2) listener;
            Throwable throwable = (Throwable) value;
            throwable.printStackTrace();
            if (throwable instanceof ApiActionException || throwable instanceof ApiException) {
                error = throwable.getMessage();
            }
            actionResponse.this$0.finishUserAgreementUpdate(requestName, error);

        }
        default -> {
            String error = "";

            ApiComms$3 actionResponse = (ApiComms$3) listener;
            Throwable throwable = (Throwable) value;
            throwable.printStackTrace();
            if (throwable instanceof ApiActionException || throwable instanceof ApiException) {
                error = throwable.getMessage();
            }
            actionResponse.this$0.finishPrivacyPolicyUpdate(requestName, error);
        }
        }
    }
}
