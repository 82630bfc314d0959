package app.ads.levelplay

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener

/** Called when a banner ad has been loaded successfully. */
fun onBannerAdLoaded(listener: LevelPlayBannerAdViewListener, adInfo: LevelPlayAdInfo) {}

/** Called when a banner ad is displayed on the screen. */
fun onBannerAdDisplayed(listener: LevelPlayBannerAdViewListener, adInfo: LevelPlayAdInfo) {}

/** Called when a banner ad fails to load. */
fun onBannerAdLoadFailed(listener: LevelPlayBannerAdViewListener, adInfo: LevelPlayAdInfo, error: LevelPlayAdError) {}

/** Called when a banner ad is clicked. */
fun onBannerAdClicked(listener: LevelPlayBannerAdViewListener, adInfo: LevelPlayAdInfo) {}

/** Called when a banner ad is expanded. */
fun onBannerAdExpanded(listener: LevelPlayBannerAdViewListener, adInfo: LevelPlayAdInfo) {}

/** Called when a banner ad is collapsed. */
fun onBannerAdCollapsed(listener: LevelPlayBannerAdViewListener, adInfo: LevelPlayAdInfo) {}
