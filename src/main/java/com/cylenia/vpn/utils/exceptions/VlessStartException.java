/*
 * Checked exception whose message and cause both come from the wrapped throwable.
 */
package com.cylenia.vpn.utils.exceptions;

public class VlessStartException extends Exception {
    public VlessStartException(Throwable cause) {
        super(cause);
    }
}
