/*
 * Unchecked exception whose public errorCode stays zero until set.
 */
package com.cylenia.vpn.utils.exceptions.api;

public class ApiActionException extends RuntimeException {
    public int errorCode;

    public ApiActionException(String errorMessage)
    {
        super(errorMessage);
    }
}
