/*
 * Checked exception built from a message string alone.
 */
package com.cylenia.vpn.utils.exceptions;

public class VPNAlreadyConnectedException extends Exception {
    public VPNAlreadyConnectedException(String message) {
        super(message);
    }
}
