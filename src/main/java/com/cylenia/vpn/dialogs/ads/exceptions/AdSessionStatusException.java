/*
 * Empty RewardedAdException subtype that carries no message, so callers tell it apart only by its
 * type.
 */
package com.cylenia.vpn.dialogs.ads.exceptions;

public class AdSessionStatusException extends RewardedAdException { }
