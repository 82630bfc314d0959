/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): called when the user earned
 * the reward of a rewarded ad.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
