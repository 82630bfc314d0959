/*
 * Unchecked exception that carries only a message string.
 */
package com.cylenia.vpn.utils.exceptions.api;

public class ApiException extends RuntimeException {
    public ApiException(String errorMessage)
    {
        super(errorMessage);
    }
}
