/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.cylenia.vpn.utils.exceptions.api;

public class ApiActionNull extends RuntimeException {
    public ApiActionNull(String message) {
        super(message);
    }
}
