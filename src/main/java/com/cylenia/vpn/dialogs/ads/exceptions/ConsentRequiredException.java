/*
 * Raised by the load and show listeners when the ad provider reports that user consent is needed.
 */
package com.cylenia.vpn.dialogs.ads.exceptions;

public class ConsentRequiredException extends RewardedAdException { }
