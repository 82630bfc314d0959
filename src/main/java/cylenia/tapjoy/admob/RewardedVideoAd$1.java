/*
 * Receives the result of a rewarded ad load started by RewardedVideoAd.load() and writes it back
 * into that object's fields. On failure it clears the ad and its load time, empties the provider's
 * shared ads collection and reports a load error for the free or vip type. On success it stores
 * the ad and the current time, which load() later checks against its age limit, and reports a
 * loaded event carrying the adapter response text.
 */
package cylenia.tapjoy.admob;

import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvidersController;

/**
 * Load callback. Both outcomes reset loading so load() can run again.
 */
class RewardedVideoAd$1 extends RewardedAdLoadCallback {

   public final RewardedVideoAd videoAd;

	public RewardedVideoAd$1(RewardedVideoAd videoAd) {
		this.videoAd = videoAd;
	}
	@Override
	public final void onAdFailedToLoad(LoadAdError loadAdError) {
		String.format("onfailedToLoad: %s, error: %s", videoAd.adType, loadAdError.toString());
		videoAd.loading = false;
		videoAd.ad = null;
		// A load time of 0 marks "no ad held", which load() always treats as expired.
		videoAd.loadTime = (0L);
		// This clears the whole collection on the provider singleton, not only this ad's entry.
		AdmobProvider.getInstance().ads.clear();
		// Types other than free or vip send no event.
		if (videoAd.adType.equals("free")) {
			AdProvidersController.getInstance().sendErrorEvent(AdEvent.FREE_REWARD_VIDEO_LOAD_ERROR, loadAdError.getCode(), loadAdError.getMessage());
		} else { if (videoAd.adType.equals("vip")) AdProvidersController.getInstance().sendErrorEvent(AdEvent.VIP_REWARD_VIDEO_LOAD_ERROR, loadAdError.getCode(), loadAdError.getMessage());
		}
	}
	@Override
	public final void onAdLoaded(RewardedAd loadedAd) {
		loadedAd.getAdUnitId();
		loadedAd.getResponseInfo().toString();
		AdapterResponseInfo adapterResponseInfo = loadedAd.getResponseInfo().getLoadedAdapterResponseInfo();
		String lineItem;
		// When no adapter info is present the line item is empty, so the event never gets a null
		// message.
		if (adapterResponseInfo != null) lineItem = adapterResponseInfo.toString();
		else lineItem = "";

		videoAd.ad = loadedAd;
		// This timestamp is what the 50-minute age check in load() compares against.
		videoAd.loadTime = (System.currentTimeMillis());
		// No full-screen content callback is attached to the loaded ad.
		videoAd.ad.setFullScreenContentCallback(null);
		videoAd.loading = false;
		if (videoAd.adType.equals("free")) {
			// The success case is also sent through sendErrorEvent, with code 0 and the line item
			// as message.
			AdProvidersController.getInstance().sendErrorEvent(AdEvent.FREE_REWARD_VIDEO_LOADED, 0, lineItem);
		} else if (videoAd.adType.equals("vip")) {
			AdProvidersController.getInstance().sendErrorEvent(AdEvent.VIP_REWARD_VIDEO_LOADED, 0, lineItem);
		}
	}
}
