/*
 * Handles a failed agreement or policy request. Type 0 completes the user agreement update, and
 * any other type completes the privacy policy update. In both cases the error is passed as a
 * message string.
 */
package com.cylenia.vpn.utils.network;

import com.cylenia.vpn.network.requests.ActionResponseListener;
import com.cylenia.vpn.utils.exceptions.api.ApiActionException;
import com.cylenia.vpn.utils.exceptions.api.ApiException;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorNotifier implements Consumer {
    public final int type;
    /**
     * The ApiComms whose agreement or policy request this result belongs to.
     */
    public final ApiComms comms;
    public final String requestName;

    public ErrorNotifier(ApiComms comms, String requestName, int type) {
        this.type = type;
        this.comms = comms;
        this.requestName = requestName;
    }

    @Override
    public void accept(Object value) {
        switch (type) {
        case 0 -> {
            String error = "";

            Throwable throwable = (Throwable) value;
            throwable.printStackTrace();
            // Only the two API exception types pass their message. Any other throwable is reported
            // with an empty error string, after its stack trace is printed.
            if (throwable instanceof ApiActionException || throwable instanceof ApiException) {
                error = throwable.getMessage();
            }
            comms.finishUserAgreementUpdate(requestName, error);

        }
        default -> {
            String error = "";

            Throwable throwable = (Throwable) value;
            throwable.printStackTrace();
            if (throwable instanceof ApiActionException || throwable instanceof ApiException) {
                error = throwable.getMessage();
            }
            comms.finishPrivacyPolicyUpdate(requestName, error);
        }
        }
    }
}
