/*
 * Unchecked exception with no message, fields or constructors of its own.
 */
package com.cylenia.vpn.dialogs.activate;

public class AccountActivationCodeNullException extends RuntimeException {
}
