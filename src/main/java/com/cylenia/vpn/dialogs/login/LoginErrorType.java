/*
 * Defines two constants, ACCOUNT_NOT_ACTIVATED and SEND_ACTIVATION_CODE_ERROR, naming kinds of
 * login failure.
 */
package com.cylenia.vpn.dialogs.login;

public enum LoginErrorType {
    ACCOUNT_NOT_ACTIVATED,
    SEND_ACTIVATION_CODE_ERROR
}
