/*
 * Builds a one-line, human-readable description of a Volley failure for logging, joining an
 * optional action label with the error's class, message, network time, HTTP status and the first
 * 100 characters of the response body.
 */
package com.cylenia.vpn.network;

import com.android.volley.VolleyError;

import java.util.Optional;

public class NetworkErrorUtil {

    public static String describeError(VolleyError volleyError, String context) {

        StringBuilder builder = new StringBuilder();
        // The action line is written only if context has at least one non-whitespace code point,
        // so "" and "  " add nothing. context itself must not be null.
        boolean hasAction = context.codePoints().anyMatch(
                codePoint -> !Character.isWhitespace(codePoint));
        if (hasAction) {
            builder.append(String.format("Action %s\n", context));
        }
        if (volleyError != null) {
            builder.append(String.format("Cause: %s;", volleyError.getClass().getName()));
            Optional.ofNullable(volleyError.getMessage()).ifPresent(
                    message -> builder.append(String.format("Message: %s;", message))
            );
            // Network time is always written once the error is non-null; status and body follow
            // only when a network response is attached.
            builder.append(String.format("Request time response %d;", volleyError.getNetworkTimeMs()));
            Optional.ofNullable(volleyError.networkResponse).ifPresent(
                    networkResponse -> {
                        builder.append(String.format("Status %d;", networkResponse.statusCode));
                        Optional.ofNullable(networkResponse.data).ifPresent(
                                bytes -> {
                                    if (bytes == null) {
                                        builder.append("Data is null\n");
                                    } else {
                                        // The bytes are decoded with the platform default charset.
                                        String data = new String(bytes);
                                        // The body is cut to its first 100 chars, so a 250-char
                                        // body logs chars 0 to 99 only.
                                        if (data.length() > 100) {
                                            data = data.substring(0, 100);
                                        }
                                        builder.append(String.format("Response data: %s;", data));
                                    }
                                }
                        );
                    }
            );
        } else {
            builder.append("VolleyError is null\n");
        }
        return builder.toString();
    }
}
