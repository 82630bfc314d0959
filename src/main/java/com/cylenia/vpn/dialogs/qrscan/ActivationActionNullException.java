package com.cylenia.vpn.dialogs.qrscan;

/**
 * Unchecked exception with no fields or message of its own, so it needs no throws clause.
 */
public class ActivationActionNullException extends RuntimeException {

}
