/*
 * Full-screen content callback for a rewarded ad, covering its click, dismissal, failed show,
 * impression and shown events; every handler passes the event to the base
 * FullScreenContentCallback before anything else runs.
 */
package cylenia.tapjoy.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class RewardedVideoAd$2 extends FullScreenContentCallback {

	@Override
	public final void onAdClicked() {
		super.onAdClicked();
		throw null;
	}

	@Override
	public final void onAdDismissedFullScreenContent() {
		super.onAdDismissedFullScreenContent();
		throw null;
	}
	@Override
	public final void onAdFailedToShowFullScreenContent(AdError adError) {
		super.onAdFailedToShowFullScreenContent(adError);
		throw null;
	}
	@Override
	public final void onAdImpression() {
		super.onAdImpression();
		throw null;
	}
	@Override
	public final void onAdShowedFullScreenContent() {
		super.onAdShowedFullScreenContent();
		throw null;
	}
}
