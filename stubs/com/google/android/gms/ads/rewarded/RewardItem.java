/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the reward a rewarded ad
 * grants. The callers only take note that a reward was earned.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
