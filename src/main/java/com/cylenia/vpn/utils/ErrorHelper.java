/*
 * Translates numeric status and error codes into short code strings, and API error keys into
 * localized messages. toApiErrorCode and mapErrorCodeToString are pure lookups whose fallback
 * keeps the original number after a prefix. getErrorMessage reads string resources through the
 * given context and, for one key, also starts a services refresh. The nested Errors and ErrorCodes
 * classes are empty.
 */
package com.cylenia.vpn.utils;

import android.content.Context;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.logs.AppLogger;

import cylenia.vpn.R;

public class ErrorHelper {

    /**
     * Maps status codes to API error code strings.
     */
    public static String toApiErrorCode(int in) {
        String out;

        // Outputs do not follow input order: 256 gives "201" and 561 gives "202". An unmapped
        // input such as 7 gives "204.7", so the raw code can still be read from the result.
        switch (in) {
            case 1:
                out = "205";
                break;
            case 2:
                out = "206";
                break;
            case 3:
                out = "207";
                break;
            case 4:
                out = "208";
                break;
            case 5:
                out = "209";
                break;
            case 9955:
                out = "211";
                break;
            case 291:
                out = "203";
                break;
            case 561:
                out = "202";
                break;
            case 6:
                out = "210";
                break;
            case 256:
                out = "201";
                break;
            default:
                out = "204." + in;  // unmapped status code.
                break;
        }
        return out;
    }

    /**
     * Same scheme as toApiErrorCode, but with its own output set. Mapped results fall between
     * "212" and "230", 229 maps to itself, and any other value, such as 0, becomes "224.0".
     */
    public static String mapErrorCodeToString(int errorCode) {
        switch (errorCode) {
            case -3:
                return "212";
            case -2:
                return "213";
            case -1:
                return "214";
            case 1:
                return "215";
            case 2:
                return "216";
            case 3:
                return "217";
            case 4:
                return "218";
            case 5:
                return "219";
            case 6:
                return "220";
            case 7:
                return "221";
            case 8:
                return "222";
            case 1000:
                return "225";
            case 10400:
                return "223";
            case 1001:
                return "226";
            case 229:
                return "229";
            case 10401:
                return "228";
            case 1003:
                return "227";
            case 1012:
                return "230";
            default:
                return "224." + errorCode;
        }
    }

    /**
     * Returns a readable message for an API status key, or the key itself when it is not known.
     */
    public static String getErrorMessage(Context context, int errorCode, String msg) {
        String error = msg;

        AppLogger.logDebug("getErrorMessage: " + msg);

        // msg must not be null, because a switch on a null String throws NullPointerException.
        // errorCode is read only in the REQUEST_LIMIT_LONG case.
        switch (msg) {
            case "REQUEST_LIMIT_LONG":
                // In this case errorCode is a wait in seconds, turned into an absolute end time in
                // milliseconds. For example, 90 becomes now + 90000 ms. The 1000L makes the
                // multiplication long, so large values do not overflow int.
                error = String.format(context.getString(R.string.error_request_limit_long), StringUtils.formatRemainingTime(context, System.currentTimeMillis() + errorCode * 1000L));
                break;
            case "REQUEST_LIMIT":
                error = context.getString(R.string.error_request_limit);
                break;
            case "API_RESPONSE_NULL":
                error = context.getString(R.string.error_api_response_null);
                break;
            case "BAD_ACTION":
                error = context.getString(R.string.bad_action);
                break;
            case "UNKNOWN_ACTION":
                error = context.getString(R.string.unknown_action);
                break;
            case "MISSING_ACTION":
                error = context.getString(R.string.missing_action);
                break;
            case "NOPUBLICIP":
                error = context.getString(R.string.no_public_ip);
                break;
            case "UNAUTHORIZED":
            // Three credential-related keys share the wrong username or password message.
            case "INVALID_CREDENTIALS_FORMAT":
            case "INVALID_CREDENTIALS":
                error = context.getString(R.string.bad_username_password);
                break;
            case "NO_SERVERS":
                error = context.getString(R.string.all_servers_are_busy);
                break;
            case "NO_AGREEMENT":
                error = context.getString(R.string.no_agreement);
                break;
            case "APP_NO_NETWORK":
                error = context.getString(R.string.network_error);
                break;
            case "EMPTY_RESPONSE":
                error = context.getString(R.string.empty_response);
                break;
            case "LOGIN_LIMIT":
                error = context.getString(R.string.api_error_login_limit_reached);
                break;
            case "TOKEN_APPLE_SUBSCRIPTION":
                error = context.getString(R.string.api_error_token_apple_subsciprtion);
                break;
            case "TOKEN_UNLIMITED_SUBSCRIPTION":
                error = context.getString(R.string.api_error_unlimited_subscription);
                break;
            case "TOKEN_LIMIT":
                error = context.getString(R.string.api_token_limit);
                break;
            case "TOKEN_USED":
                error = context.getString(R.string.api_error_token_used);
                break;
            case "TOKEN_UNKNOWN":
                error = context.getString(R.string.api_error_token_unknown);
                break;
            case "TOKEN_INVALID":
                error = context.getString(R.string.api_error_token_invalid);
                break;
            case "PASSWORD_TOO_SIMPLE":
                error = context.getString(R.string.api_error_password_too_simple);
                break;
            case "PASSWORD_TOO_WEAK":
                error = context.getString(R.string.apie_error_password_too_weak);
                break;

            case "PASSWORD_TOO_SHORT":
                error = context.getString(R.string.api_error_password_too_short);
                break;
            case "GIFT_UNAVAILABLE":
                error = context.getString(R.string.api_error_gift_unavailable);
                break;
            case "GIFT_USED":
                error = context.getString(R.string.api_error_gift_used);
                break;
            case "GIFT_FAILED":
            case "GIFT_FAILED_TO_CREATE":
                error = context.getString(R.string.api_error_gift_error);
                break;
            case "SERVER_ERROR":
                error = context.getString(R.string.server_error);
                break;
            // Several internal failure keys collapse to the generic system error text;
            // SERVICE_UNAVAILABLE below maps to the same string.
            case "SYSTEM_ERROR":
            case "CLIENT_CERTIFICATE_ERROR":
            case "INTEGRITY_CHECK_ERROR":
            case "FAILED_TO_CREATE":
            case "IP_SEARCH_FAILED":
            case "CREATE_ERROR":
            case "CLIENT_NOT_FOUND":
            case "INVALID_REQUEST":
            case "INVALID_ID_FORMAT":
                error = context.getString(R.string.system_error);
                break;
            case "VIP_SUBSCRIPTION_REQUIRED":
            case "VIP_ACCESS_NOT_FOUND":
                error = context.getString(R.string.vip_subscription_required);
                break;
            case "SERVICE_UNAVAILABLE":
                error = context.getString(R.string.system_error);
                break;
            case "ALREADY_REGISTERED":
                error = context.getString(R.string.acount_already_registered);
                break;
            case "NOT_REGISTERED":
                error = context.getString(R.string.api_error_not_registered);
                break;
            case "UNKNOWN_REDEEM_TYPE":
                error = context.getString(R.string.api_error_invalid_redeem_type);
                break;
            case "TOKEN_EXPIRED":
                error = context.getString(R.string.api_error_token_expired);
                break;
            case "USERNAME_TOO_LONG":
                error = context.getString(R.string.api_error_username_too_long);
                break;
            case "USERNAME_NOT_EMAIL":
                error = context.getString(R.string.enter_email_address);
                break;
            case "ERROR_GETTING_CONFIGURATION":
                error = context.getString(R.string.error_getting_configuration);
                break;
            case "VPN_START_ERROR":
                error = context.getString(R.string.error_starting_vpn);
                break;
            case "ERROR_VPN_CONNECTION_LOST":
                error = context.getString(R.string.vpn_connection_lost);
                break;
            case "SERVICE_NOT_FOUND":
            case "INVALID_SERVICE":
                error = context.getString(R.string.service_not_found);
                break;
            case "UNSUPPORTED_SERVICE":
                error = context.getString(R.string.error_unsupported_service);
                break;
            // Shares the enter-email message with USERNAME_NOT_EMAIL.
            case "INVALID_USERNAME_FORMAT":
                error = context.getString(R.string.enter_email_address);
                break;
            case "INVALID_REPLY_ID":
                // This key has side effects: the stored last_services_update time is zeroed and an
                // update action is queued. The result is an empty string, not readable text.
                Preferences.putLong(0L, "last_services_update");
                AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
                error = "";
                break;
            default:
                break;
        }

        return error;
    }

    public class Errors {

    }

    public class ErrorCodes {

    }

}
