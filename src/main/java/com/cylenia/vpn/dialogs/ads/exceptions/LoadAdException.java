/*
 * Raised by the load and show listeners when the ad provider reports an error.
 */
package com.cylenia.vpn.dialogs.ads.exceptions;

public class LoadAdException extends RewardedAdException {}
