/*
 * Checked exception that carries only a message string.
 */
package com.cylenia.vpn.utils.exceptions;

public class InitializationException extends Exception {
    public InitializationException(String errorMessage) {
        super(errorMessage);
    }
}
