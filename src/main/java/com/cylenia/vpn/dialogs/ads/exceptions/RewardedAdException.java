/*
 * Unchecked base for ad-flow errors; none of the shown subclasses carries a message.
 */
package com.cylenia.vpn.dialogs.ads.exceptions;

public class RewardedAdException extends RuntimeException { }
