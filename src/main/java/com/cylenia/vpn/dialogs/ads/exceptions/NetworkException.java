/*
 * Raised by both session use cases when the HTTP request itself fails.
 */
package com.cylenia.vpn.dialogs.ads.exceptions;

public class NetworkException extends RewardedAdException {}
