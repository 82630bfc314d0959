/*
 * Lists the request actions the API queue accepts, each with a fixed integer code stored in code.
 */
package com.cylenia.vpn.network.apiqueue;

import java.util.HashMap;

public enum ApiQueueAction {
    UNKNOWN_ACTION(0),
    ACTION_UPDATE(1),
    ACTION_CONNECT(2),
    ACTION_DISCONNECT(3),
    ACTION_GET_GOOGLE_INTEGRITY(4),
    ACTION_STATUS_REPORT(5),
    ACTION_REGISTER(6),
    ACTION_CHECK_GOOGLE_ACTIVE_SUBSCRIPTION(7),
    ACTION_REDEEM_TOKEN(8),
    ACTION_SET_LOGIN_DATA(9),
    ACTION_DELETE_ACCOUNT(10),
    ACTION_GET_AGREEMENT(11),
    ACTION_GET_IP(12),
    ACTION_GET_PRIVACY_POLICY(13),

    /**
     * Codes 14 to 24 are not assigned, so the login group starts at 25.
     */
    ACTION_LOGIN(25),
    ACTION_GET_LICENSE(26),
    ACTION_LOGOUT(27),
    ACTION_PASSWORD_CHECK(28),
    ACTION_GET_INFO(29),
    ACTION_UPDATE_USER_AGREEMENT_STATE(30),
    ACTION_UPDATE_PRIVACY_POLICY_AGREEMENT(31);


    /**
     * The constructor sets this per constant, independent of ordinal(), so reordering the
     * constants leaves the codes unchanged.
     */
    public final int code;

    static {
        new HashMap<>();
    }

    ApiQueueAction(final int code) {
        this.code = code;
    }
}
