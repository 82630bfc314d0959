/*
 * Raised by CreateAdSessionUseCase when the server reply cannot be decoded into an ApiResponse.
 */
package com.cylenia.vpn.dialogs.ads.exceptions;

public class CreateAdSessionException extends RewardedAdException { }
