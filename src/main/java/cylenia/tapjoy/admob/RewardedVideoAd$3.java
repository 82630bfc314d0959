/*
 * Reward listener passed to RewardedAd.show(). When the user earns the reward, it drops the shown
 * ad and its load time so the next load() requests a new one. It then clears the provider's shared
 * ads collection and sends an earned-reward event for the free or vip type it was built with.
 */
package cylenia.tapjoy.admob;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvidersController;

class RewardedVideoAd$3 implements OnUserEarnedRewardListener {

	public final RewardedVideoAd videoAd;
   public final String type;

	public RewardedVideoAd$3(RewardedVideoAd videoAd, String type) {
		this.videoAd = videoAd;
		this.type = type;
	}
	@Override
	public final void onUserEarnedReward(RewardItem item) {
		videoAd.ad = (null);
		videoAd.loadTime = 0L;
		AdmobProvider.getInstance().ads.clear();
		if (type.equals("free")) AdProvidersController.getInstance().sendEvent(AdEvent.FREE_REWARD_AD_EARNED_REWARD);
		else if (type.equals("vip")) AdProvidersController.getInstance().sendEvent(AdEvent.VIP_REWARD_AD_EARNED_REWARD);
	}
}
