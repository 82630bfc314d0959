package cylenia.tapjoy.admob;

import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvidersController;

/**
 * Load callback. Both outcomes reset isLoading so load() can run again.
 */
class RewardedVideoAd$1 extends RewardedAdLoadCallback {

   public final RewardedVideoAd videoAd;

	public RewardedVideoAd$1(RewardedVideoAd videoAd) {
		this.videoAd = videoAd;
	}
	@Override
	public final void onAdFailedToLoad(LoadAdError loadAdError) {
		String.format("onfailedToLoad: %s, error: %s", videoAd.type, loadAdError.toString());
		videoAd.isLoading = false;
		// On failure, the ad, its time and AdmobProvider's cached ads are cleared, so nothing
		// stale counts as ready.
		videoAd.ad = null;
		videoAd.loadTime = (0L);
		AdmobProvider.getInstance().cachedAds.clear();
		if (videoAd.type.equals("free")) {
			AdProvidersController.getInstance().sendEventWithInfo(AdEvent.FREE_REWARD_VIDEO_LOAD_ERROR, loadAdError.getCode(), loadAdError.getMessage());
		} else { if (videoAd.type.equals("vip")) AdProvidersController.getInstance().sendEventWithInfo(AdEvent.VIP_REWARD_VIDEO_LOAD_ERROR, loadAdError.getCode(), loadAdError.getMessage());
		}
	}
	@Override
	public final void onAdLoaded(RewardedAd loadedAd) {
		loadedAd.getAdUnitId();
		loadedAd.getResponseInfo().toString();
		AdapterResponseInfo adapterResponseInfo = loadedAd.getResponseInfo().getLoadedAdapterResponseInfo();
		String lineItem;
		// Adapter info may be null, in which case an empty string is sent.
		if (adapterResponseInfo != null) lineItem = adapterResponseInfo.toString();
		else lineItem = "";

		videoAd.ad = loadedAd;
		// Starts the 50-minute freshness window that load() checks.
		videoAd.loadTime = (System.currentTimeMillis());
		videoAd.ad.setFullScreenContentCallback(null);
		videoAd.isLoading = false;
		if (videoAd.type.equals("free")) {
			AdProvidersController.getInstance().sendEventWithInfo(AdEvent.FREE_REWARD_VIDEO_LOADED, 0, lineItem);
		} else if (videoAd.type.equals("vip")) {
			AdProvidersController.getInstance().sendEventWithInfo(AdEvent.VIP_REWARD_VIDEO_LOADED, 0, lineItem);
		}
	}
}
