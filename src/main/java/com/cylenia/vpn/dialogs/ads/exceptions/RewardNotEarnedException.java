/*
 * Raised by ShowAdUseCase when the ad is dismissed before the reward callback.
 */
package com.cylenia.vpn.dialogs.ads.exceptions;

public class RewardNotEarnedException extends RewardedAdException { }
