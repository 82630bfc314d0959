/*
 * Maps a string name to one of the Mintegral SDK's classes, or to null when the name is not
 * recognised. findClass first switches on the name's hash code. It then confirms each candidate
 * with String.equals against the string that decodeString, inherited from the base class, returns,
 * and records a numeric index. A second switch turns that index into a Class literal, and several
 * indices share one class. A few branches pick their index from the parity of two static counters
 * that lookups update in turn, so for those names the result depends on which lookups ran earlier
 * in the process.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.activity.DomainMTGCommonActivity;
import com.mintegral.msdk.activity.MTGCommonActivity;
import com.mintegral.msdk.appwall.BottomRefreshListView;
import com.mintegral.msdk.appwall.MintegralAdActivity;
import com.mintegral.msdk.appwall.ShuffleFragment;
import com.mintegral.msdk.appwall.TabListFragment;
import com.mintegral.msdk.appwall.WallFragment;
import com.mintegral.msdk.appwall.report.eventcache.ImpressionCampaignExModel;
import com.mintegral.msdk.appwall.service.WallService;
import com.mintegral.msdk.appwall.view.WallViewPager;
import com.mintegral.msdk.appwall.viewpager.indicater.TabPageIndicator;
import com.mintegral.msdk.appwallex.TabListView;
import com.mintegral.msdk.appwallex.WallView;
import com.mintegral.msdk.click.AppReceiver;
import com.mintegral.msdk.interstitial.view.MTGInterstitialActivity;
import com.mintegral.msdk.interstitialvideo.out.MTGBidInterstitialVideoHandler;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.mtgbanner.view.MTGBannerWebView;
import com.mintegral.msdk.mtgbid.out.BidManager;
import com.mintegral.msdk.mtgbid.out.BidResponsed;
import com.mintegral.msdk.mtgjscommon.authority.activity.MTGAuthorityActivity;
import com.mintegral.msdk.out.AppWallTrackingListener;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGBidRewardVideoHandler;
import com.mintegral.msdk.out.MTGConfiguration;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.mintegral.msdk.out.MTGOfferWallHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.MtgBidCommonHandler;
import com.mintegral.msdk.out.MtgWallHandler;
import com.mintegral.msdk.out.OnMTGMediaViewListener;
import com.mintegral.msdk.reward.player.MTGRewardVideoActivity;
import com.mintegral.msdk.rover.RoverCampaignUnit;
import com.mintegral.msdk.shell.MTGActivity;
import com.mintegral.msdk.video.js.activity.AbstractActivity;
import com.mintegral.msdk.video.js.activity.VideoWebViewActivity;
import com.mintegral.msdk.video.module.MintegralBaseView;
import com.mintegral.msdk.video.module.MintegralClickCTAView;
import com.mintegral.msdk.video.module.MintegralClickMiniCardView;
import com.mintegral.msdk.video.module.MintegralContainerView;
import com.mintegral.msdk.video.module.MintegralH5EndCardView;
import com.mintegral.msdk.video.module.MintegralLandingPageView;
import com.mintegral.msdk.video.module.MintegralNativeEndCardView;
import com.mintegral.msdk.video.module.MintegralPlayableView;
import com.mintegral.msdk.video.module.MintegralVastEndCardView;
import com.mintegral.msdk.video.module.MintegralVideoView;
import com.mintegral.msdk.videocommon.dialog.MTGAlertDialog;
import com.mintegral.msdk.widget.MTGImageView;

/**
 * Abstract shell whose shown content is the nested resolver; it extends BaseClassResolver, which
 * supplies the decodeString helper that every name comparison in findClass calls.
 */
public abstract class ClassResolver extends BaseClassResolver {
    private static int sharedCounter = 1;

    /**
     * Concrete resolver for Mintegral classes; it declares no instance fields, so each lookup
     * works only from its argument and the two static counters below, which all instances share.
     */
    public static final class MintegralClassResolver extends ClassResolver {
        /**
         * Static counter that some parity branches read and others write. It starts at 1, and
         * after any write it holds a value from 0 to 127, because each write stores a sum of
         * non-negative values taken modulo 128.
         */
        private static int flowCounter = 1;
        /**
         * Partner counter to flowCounter, starting at the default 0. Branches that read
         * flowCounter write this field and branches that read this field write flowCounter, so
         * each update changes the sum a later parity branch computes.
         */
        private static int flowState;

        /**
         * Looks up the Mintegral class registered under the given name; returns null when the name is unknown.
         */
        @Override
        public final Class findClass(String s) {
            // The hash only narrows the search: distinct strings can share a hash, so every case
            // still confirms s with equals before setting an index. A null s throws
            // NullPointerException here, before any lookup happens.
            int hashCode = s.hashCode();
            // Starts at 1 rather than 0 because case 888727913 confirms its match without
            // assigning an index, so a match there relies on this initial value and returns
            // MIntegralSDKFactory.
            int index = 1;
            // Two nested labels steer control. A plain break leaves the switch and reaches break
            // resolved, which skips the not-found step; break notFound jumps straight to the
            // assignment of -1 below.
            resolved: {
                notFound: {
                    // Each case names one hash. Its branch compares s with the string decodeString
                    // builds from three arguments, each assembled from a platform call combined
                    // with a constant, and then either sets an index or jumps to notFound.
                    switch (hashCode) {
                        // A confirmed match gives index 40, which the second switch resolves to
                        // TabListView. A name with this hash but different text takes break
                        // notFound and ends with a null result.
                        case -2128525576:
                            {
                                // complexToFraction is reduced to its sign, -1, 0 or 1, before
                                // being added to the constant that forms decodeString's first
                                // argument; many branches below apply the same three-way sign
                                // pattern to other platform values.
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                if (s.equals(decodeString((char) ((complexToFraction > 0.0F ? 1
                                        : complexToFraction == 0.0F ? 0 : -1) + 20622),
                                        (ViewConfiguration.getJumpTapTimeout() >> 16) + 11,
                                        View.resolveSizeAndState(0, 0, 0) + 848).intern())) {
                                    index = 40;
                                    break;
                                }
                                break notFound;
                            }
                        // A confirmed match sets index 26, which resolves to WallFragment, the
                        // same class index 25 yields. The sign of a packed group position adjusts
                        // the first argument, and a measure spec adjusts the third.
                        case -2127096804:
                            {
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                if (s.equals(decodeString((char) ((packedPositionForGroup < 0L ? -1
                                        : packedPositionForGroup == 0L ? 0 : 1) + 26676),
                                        (ViewConfiguration.getTapTimeout() >> 16) + 39,
                                        554 - View.MeasureSpec.makeMeasureSpec(0, 0)).intern())) {
                                    index = 26;
                                    break;
                                }
                                break notFound;
                            }
                        // A confirmed match sets index 29, resolved to
                        // NativeListener.NativeAdListener. The first argument starts from the sign
                        // of the process's elapsed CPU time less one, and the result is narrowed
                        // to char.
                        case -2107186802:
                            {
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                if (s.equals(decodeString((char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1),
                                        (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 16,
                                        TextUtils.indexOf("", "", 0, 0) + 629).intern())) {
                                    index = 29;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 80 on a match, returned as MintegralClickMiniCardView, a class
                        // that index 79 from case 713779451 also yields. Here the sign of a packed
                        // child position shifts the second argument instead of the first.
                        case -2088438133:
                            {
                                char key = (char) View.MeasureSpec.getMode(0);
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                if (s.equals(decodeString(key,
                                        (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 59,
                                        1830 - View.resolveSize(0, 0)).intern())) {
                                    index = 80;
                                    break;
                                }
                                break notFound;
                            }
                        // index is set to 23 before the comparison. On a mismatch, break notFound
                        // still overwrites it with -1, so the early assignment only matters on a
                        // match, which returns MTGBidInterstitialVideoHandler.
                        case -2083223016:
                            index = 23;
                            if (s.equals(decodeString((char) TextUtils.indexOf("", "", 0, 0), View.MeasureSpec.getSize(0) + 30,
                                    488 - (android.os.Process.getThreadPriority(0) + 20 >> 6)).intern())) {
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 76, resolved to MintegralClickCTAView,
                        // which shares that class with index 75. The second argument subtracts a
                        // lastIndexOf result from a constant.
                        case -2030516682:
                            {
                                // Both AudioTrack volume limits are used only through their signs:
                                // the minimum shifts the first argument, and the maximum shifts
                                // the third, each by -1, 0 or 1.
                                float minVolume = AudioTrack.getMinVolume();
                                char key = (char) (39272 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                                int length = 52 - TextUtils.lastIndexOf("", '0', 0, 0);
                                float maxVolume = AudioTrack.getMaxVolume();
                                if (s.equals(decodeString(key, length, 1686 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1))
                                        .intern())) {
                                    index = 76;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 47 on a match, resolved to WebViewFragment. The same index is
                        // reachable from case -1876403509 when its counter sum is odd, so two
                        // different names can lead here.
                        case -1980005015:
                            if (s.equals(decodeString((char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 25928),
                                    15 - KeyEvent.keyCodeFromString(""),
                                    (ViewConfiguration.getTapTimeout() >> 16) + 982).intern())) {
                                index = 47;
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 51, returned as MTGImageView, the class
                        // index 50 also yields. Color.rgb is offset by a constant so that the
                        // packed color value contributes to the first argument.
                        case -1978654101:
                            if (s.equals(decodeString((char) (Color.rgb(0, 0, 0) + 16777216),
                                    (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 38,
                                    TextUtils.getOffsetBefore("", 0) + 1036).intern())) {
                                index = 51;
                                break;
                            }
                            break notFound;
                        // Index 88 on a match, resolved to MintegralPlayableView, shared with
                        // index 87. The signs of a PointF length and the zoom controls timeout
                        // adjust the second and third arguments.
                        case -1969670564:
                            {
                                char key = (char) View.combineMeasuredStates(0, 0);
                                float length = PointF.length(0.0F, 0.0F);
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                if (s.equals(decodeString(key, (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 53,
                                        (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 2140)
                                        .intern())) {
                                    index = 88;
                                    break;
                                }
                                break notFound;
                            }
                        // A confirmed match sets index 5, which returns the AbstractJSActivity
                        // from the video.js package. That class is distinct from the
                        // signal-package class of the same simple name that index 91 returns.
                        case -1940754118:
                            {
                                char key = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
                                int length = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 18;
                                float minVolume = AudioTrack.getMinVolume();
                                if (s.equals(decodeString(key, length, 111 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1))
                                        .intern())) {
                                    index = 5;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 14 on a match, resolved to MTGInterstitialActivity. The second
                        // argument starts from keyCodeFromString on an empty string, and the third
                        // subtracts a sign from a constant.
                        case -1919192581:
                            {
                                char key = (char) (34778 - ExpandableListView.getPackedPositionGroup(0L));
                                int length = KeyEvent.keyCodeFromString("") + 23;
                                // Unlike the other sign tests, this one compares the current
                                // thread time with -1 rather than 0, giving -1, 0 or 1 relative to
                                // that pivot before subtracting it from the constant for the third
                                // argument.
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                if (s.equals(decodeString(key, length,
                                        261
                                        - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1))
                                        .intern())) {
                                    index = 14;
                                    break;
                                }
                                break notFound;
                            }
                        // Besides confirming the name, this branch advances the shared counters.
                        // It adds 99 to flowCounter, stores the sum modulo 128 in flowState, and
                        // lets the parity of the unreduced sum choose between two indices.
                        case -1876403509:
                            if (s.equals(decodeString((char) (ViewConfiguration.getPressedStateDuration() >> 16),
                                    TextUtils.getOffsetBefore("", 0) + 16, Gravity.getAbsoluteGravity(0, 0) + 738)
                                    .intern())) {
                                // Worked example from the starting state: flowCounter 1 gives next
                                // 100, so flowState becomes 100 and the even sum selects index 35,
                                // TabPageIndicator. An odd sum would select 47, WebViewFragment.
                                int next = flowCounter + 99;
                                flowState = next % 128;
                                if (next % 2 != 0) {
                                    index = 47;
                                    break;
                                }
                                index = 35;
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 71, resolved to MintegralVastEndCardView,
                        // which index 72 also yields. The first argument is an indexOf result cast
                        // directly to char, with no constant added.
                        case -1874906197:
                            if (s.equals(decodeString((char) TextUtils.indexOf("", "", 0),
                                    24 - ExpandableListView.getPackedPositionGroup(0L),
                                    ExpandableListView.getPackedPositionChild(0L) + 1501).intern())) {
                                index = 71;
                                break;
                            }
                            break notFound;
                        // Index 74 on a match, returned as MintegralNativeEndCardView and shared
                        // with index 73. The current thread priority is offset and shifted right
                        // by six to adjust the first argument.
                        case -1812546352:
                            if (s.equals(decodeString((char) (36070 - (android.os.Process.getThreadPriority(0) + 20 >> 6)),
                                    58 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                    1606 - View.MeasureSpec.getSize(0)).intern())) {
                                index = 74;
                                break;
                            }
                            break notFound;
                        // A parity branch that reads flowState. It adds 69, writes the sum modulo
                        // 128 into flowCounter, and uses the parity of the unreduced sum to choose
                        // between two indices.
                        case -1766796574:
                            {
                                char key = (char) (ViewConfiguration.getTouchSlop() >> 8);
                                int length = Color.alpha(0) + 22;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                if (s.equals(decodeString(key, length, 608 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1))
                                        .intern())) {
                                    // Worked example from the starting flowState of 0: next is 69,
                                    // flowCounter becomes 69, and the odd sum selects index 28,
                                    // which resolves to NativeListener.NativeTrackingListener.
                                    int next = flowState + 69;
                                    flowCounter = next % 128;
                                    index = next % 2 == 0 ? 99 : 28;
                                    break;
                                }
                                break notFound;
                            }
                        // A confirmed match sets index 69, resolved to MintegralVideoView, the
                        // class index 70 from case 879499863 also yields. Fling velocity and
                        // scroll bar size shifts feed the first and third arguments.
                        case -1702626105:
                            if (s.equals(decodeString((char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 56521),
                                    18 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                    (ViewConfiguration.getScrollBarSize() >> 8) + 1432).intern())) {
                                index = 69;
                                break;
                            }
                            break notFound;
                        // Index 0 on a match, returned as MTGConfiguration. Case 830238336 reaches
                        // the same index when its counter sum is even, so the mapping to 0 is not
                        // exclusive to this name.
                        case -1674303146:
                            {
                                char key = (char) KeyEvent.getDeadChar(0, 0);
                                int length = 16 - TextUtils.getOffsetAfter("", 0);
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                if (s.equals(decodeString(key, length,
                                        (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 17).intern())) {
                                    index = 0;
                                    break;
                                }
                                break notFound;
                            }
                        // A confirmed match sets index 65, resolved to the WindVaneWebView from
                        // mtgjscommon.windvane, which shares that class with index 66.
                        // axisFromString on an empty string offsets the third argument.
                        case -1656370481:
                            if (s.equals(decodeString((char) (-1 - TextUtils.lastIndexOf("", '0', 0)),
                                    (ViewConfiguration.getJumpTapTimeout() >> 16) + 15,
                                    MotionEvent.axisFromString("") + 1297).intern())) {
                                index = 65;
                                break;
                            }
                            break notFound;
                        // Index 94 on a match, returned as the WindVaneWebView from
                        // mtgsignalcommon.windvane. This is a different class from the mtgjscommon
                        // one, and case 1164173445 shares it through index 95.
                        case -1537112313:
                            if (s.equals(decodeString((char) View.resolveSizeAndState(0, 0, 0),
                                    (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 21,
                                    2324 - KeyEvent.getDeadChar(0, 0)).intern())) {
                                index = 94;
                                break;
                            }
                            break notFound;
                        // On a match this branch adds 47 to flowCounter and stores the sum modulo
                        // 128 in flowState, while the index stays 96 whatever the sum; it resolves
                        // to DomainMTGCommonActivity.
                        case -1522474666:
                            if (s.equals(decodeString((char) (ViewConfiguration.getEdgeSlop() >> 16),
                                    23 - TextUtils.getCapsMode("", 0, 0), KeyEvent.getDeadChar(0, 0) + 2404).intern())) {
                                // Worked example: with flowCounter at its starting 1, the sum is
                                // 48 and flowState becomes 48. A later lookup through case
                                // 923005467 would then compute 49 and select index 2.
                                int next = flowCounter + 47;
                                flowState = next % 128;
                                int parity = next % 2;
                                index = 96;
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 24, resolved to MTGBidRewardVideoHandler.
                        // The sign of the global action key timeout shifts the second argument,
                        // and a window touch slop shift adjusts the third.
                        case -1507367077:
                            {
                                char key = (char) KeyEvent.normalizeMetaState(0);
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                if (s.equals(decodeString(key,
                                        (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 23,
                                        518 - (ViewConfiguration.getWindowTouchSlop() >> 8)).intern())) {
                                    index = 24;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 7 on a match, returned as MTGCommonActivity. The sign of the
                        // scroll friction constant is subtracted from the third argument's base,
                        // and Color.blue offsets the first.
                        case -1458291270:
                            {
                                char key = (char) (39709 - Color.blue(0));
                                int length = 17 - (ViewConfiguration.getLongPressTimeout() >> 16);
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                if (s.equals(decodeString(key, length,
                                        141 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)).intern())) {
                                    index = 7;
                                    break;
                                }
                                break notFound;
                            }
                        // A confirmed match sets index 6, resolved to MTGActivity from the shell
                        // package. A measure spec size, a dead char lookup and a packed group
                        // position adjust the three arguments.
                        case -1325137233:
                            if (s.equals(decodeString((char) (47899 - View.MeasureSpec.getSize(0)),
                                    KeyEvent.getDeadChar(0, 0) + 11,
                                    129 - ExpandableListView.getPackedPositionGroup(0L)).intern())) {
                                index = 6;
                                break;
                            }
                            break notFound;
                        // Index 92 on a match, returned as the BaseWebView from
                        // mtgsignalcommon.base, which shares that class with index 93. It is a
                        // distinct class from the mtgjscommon BaseWebView.
                        case -1265212384:
                            if (s.equals(decodeString((char) (23174 - ExpandableListView.getPackedPositionChild(0L)),
                                    TextUtils.indexOf("", '0', 0, 0) + 18, 2255 - TextUtils.lastIndexOf("", '0', 0))
                                    .intern())) {
                                index = 92;
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 56, resolved to MTGOfferWallHandler. A long
                        // press timeout shift, a measure spec and an indexOf result feed the three
                        // arguments.
                        case -1077685820:
                            if (s.equals(decodeString((char) (ViewConfiguration.getLongPressTimeout() >> 16),
                                    View.MeasureSpec.makeMeasureSpec(0, 0) + 19, TextUtils.indexOf("", "", 0) + 1134)
                                    .intern())) {
                                index = 56;
                                break;
                            }
                            break notFound;
                        // Index 18 on a match, returned as MTGBannerWebView, which index 19 from
                        // case 963675317 also yields. A lastIndexOf result offsets the first
                        // argument's constant.
                        case -1061727315:
                            if (s.equals(decodeString((char) (TextUtils.lastIndexOf("", '0', 0) + 46686),
                                    View.MeasureSpec.makeMeasureSpec(0, 0) + 16, Color.blue(0) + 352).intern())) {
                                index = 18;
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 91, resolved to the AbstractJSActivity from
                        // the video.signal.activity package rather than the video.js one that
                        // index 5 returns.
                        case -1058625022:
                            if (s.equals(decodeString((char) (31487 - TextUtils.indexOf("", "", 0)),
                                    (ViewConfiguration.getJumpTapTimeout() >> 16) + 24,
                                    2232 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern())) {
                                index = 91;
                                break;
                            }
                            break notFound;
                        // Index 16 on a match, returned as MTGBannerView and shared with index 17.
                        // Color.argb and Color.rgb results feed the first and third arguments.
                        case -931831919:
                            if (s.equals(decodeString((char) Color.argb(0, 0, 0, 0), 13 - View.resolveSizeAndState(0, 0, 0),
                                    -16776913 - Color.rgb(0, 0, 0)).intern())) {
                                index = 16;
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 81, resolved to MintegralContainerView,
                        // which index 82 also returns. getCapsMode, Color.green and resolveSize
                        // supply the variable parts of the arguments.
                        case -920590771:
                            if (s.equals(decodeString((char) TextUtils.getCapsMode("", 0, 0), 22 - Color.green(0),
                                    View.resolveSize(0, 0) + 1888).intern())) {
                                index = 81;
                                break;
                            }
                            break notFound;
                        // On a match this branch adds 77 to flowState and writes the sum modulo
                        // 128 into flowCounter; the index stays 85 regardless. Example: from
                        // flowState 0, flowCounter becomes 77, and the lookup returns
                        // MintegralLandingPageView.
                        case -894298414:
                            {
                                float maxVolume = AudioTrack.getMaxVolume();
                                if (s.equals(decodeString((char) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                                        24 - TextUtils.indexOf("", "", 0, 0), 2040 - View.MeasureSpec.getSize(0))
                                        .intern())) {
                                    int next = flowState + 77;
                                    flowCounter = next % 128;
                                    int parity = next % 2;
                                    index = 85;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 82 on a match, returned as MintegralContainerView, the same class
                        // as index 81. getDefaultSize, axisFromString and a fling velocity shift
                        // form the arguments.
                        case -811615267:
                            if (s.equals(decodeString((char) View.getDefaultSize(0, 0), MotionEvent.axisFromString("") + 55,
                                    1910 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern())) {
                                index = 82;
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 83, resolved to MintegralH5EndCardView,
                        // shared with index 84. The thread time sign uses -1 as its pivot, as in
                        // case -1919192581.
                        case -667901878:
                            {
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                // The modifier meta-state mask is narrowed to byte before
                                // subtraction, so only its low eight bits, sign-extended, affect
                                // the third argument.
                                if (s.equals(decodeString((char) (55677
                                        - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
                                        TextUtils.getCapsMode("", 0, 0) + 22,
                                        1963 - (byte) KeyEvent.getModifierMetaStateMask()).intern())) {
                                    index = 83;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 84 on a match, returned as MintegralH5EndCardView. The scroll
                        // friction sign shifts the first argument, and the uptime sign shifts the
                        // second.
                        case -558926374:
                            {
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                long uptimeMillis = SystemClock.uptimeMillis();
                                if (s.equals(decodeString((char) (1
                                        - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                                        (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 53,
                                        1986 - TextUtils.getOffsetAfter("", 0)).intern())) {
                                    index = 84;
                                    break;
                                }
                                break notFound;
                            }
                        // A confirmed match sets index 30, resolved to AppWallTrackingListener. A
                        // four-argument lastIndexOf result offsets the first argument, and a
                        // fading edge length shift adjusts the second.
                        case -464794090:
                            if (s.equals(decodeString((char) (TextUtils.lastIndexOf("", '0', 0, 0) + 47730),
                                    23 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                                    TextUtils.indexOf("", '0', 0, 0) + 646).intern())) {
                                index = 30;
                                break;
                            }
                            break notFound;
                        // Index 37 on a match, returned as WallViewPager, which shares that class
                        // with index 36. A packed position type offsets the second argument.
                        case -461263347:
                            if (s.equals(decodeString((char) View.MeasureSpec.getSize(0),
                                    ExpandableListView.getPackedPositionType(0L) + 45,
                                    TextUtils.lastIndexOf("", '0', 0) + 768).intern())) {
                                index = 37;
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 97, resolved to DomainMTGCommonActivity,
                        // the same class index 96 yields. The zoom controls timeout sign shifts
                        // the third argument.
                        case -396369642:
                            {
                                char key = (char) (46298 - Color.green(0));
                                int length = Color.green(0) + 51;
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                if (s.equals(decodeString(key, length,
                                        (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 2426)
                                        .intern())) {
                                    index = 97;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 36 on a match, returned as WallViewPager. A packed position type
                        // is cast to char to form the first argument, and resolveSizeAndState
                        // offsets the third.
                        case -249445036:
                            if (s.equals(decodeString((char) ExpandableListView.getPackedPositionType(0L),
                                    13 - (ViewConfiguration.getPressedStateDuration() >> 16),
                                    View.resolveSizeAndState(0, 0, 0) + 754).intern())) {
                                index = 36;
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 72, resolved to MintegralVastEndCardView,
                        // shared with index 71. A dead char lookup offsets the first argument's
                        // constant.
                        case -228661957:
                            {
                                char key = (char) (44258 - KeyEvent.getDeadChar(0, 0));
                                // Color.rgb returns a packed ARGB int with the alpha byte set, so
                                // a large negative constant is used with it here; the int
                                // difference becomes the second argument.
                                int length = -16777160 - Color.rgb(0, 0, 0);
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                if (s.equals(decodeString(key, length,
                                        (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 1523)
                                        .intern())) {
                                    index = 72;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 61 on a match, returned as BidManager. The sign of a PointF length
                        // shifts the second argument, and a long press timeout shift adjusts the
                        // third.
                        case -201859056:
                            {
                                char key = (char) View.MeasureSpec.getSize(0);
                                float length = PointF.length(0.0F, 0.0F);
                                if (s.equals(decodeString(key, (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 10,
                                        1216 - (ViewConfiguration.getLongPressTimeout() >> 16)).intern())) {
                                    index = 61;
                                    break;
                                }
                                break notFound;
                            }
                        // The test is written inverted: a mismatch jumps to notFound first, and a
                        // match falls through to index 77, resolved to MintegralBaseView, which
                        // shares that class with index 78.
                        case -156796625:
                            if (!s.equals(decodeString((char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)),
                                    (ViewConfiguration.getScrollDefaultDelay() >> 16) + 17,
                                    (ViewConfiguration.getLongPressTimeout() >> 16) + 1738).intern())) {
                                break notFound;
                            }
                            index = 77;
                            break;
                        // A confirmed match sets index 59, resolved to IDownloadListener. The zoom
                        // controls timeout sign is subtracted from 1 to form the first argument.
                        case -126256187:
                            {
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                if (s.equals(decodeString((char) (1
                                        - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
                                        (ViewConfiguration.getTapTimeout() >> 16) + 17,
                                        TextUtils.lastIndexOf("", '0', 0) + 1188).intern())) {
                                    index = 59;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 52 on a match, returned as MIntegralSDK. normalizeMetaState,
                        // Color.red and lastIndexOf results fill in the three arguments.
                        case -121577375:
                            if (s.equals(decodeString((char) KeyEvent.normalizeMetaState(0), 12 - Color.red(0),
                                    1073 - TextUtils.lastIndexOf("", '0', 0)).intern())) {
                                index = 52;
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 9, resolved to the Campaign class in the
                        // out package. Three ViewConfiguration values, each shifted right by 16,
                        // adjust the arguments.
                        case -75274960:
                            if (s.equals(decodeString((char) (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                    8 - (ViewConfiguration.getTapTimeout() >> 16),
                                    (ViewConfiguration.getPressedStateDuration() >> 16) + 177).intern())) {
                                index = 9;
                                break;
                            }
                            break notFound;
                        // Index 12 on a match, returned as InterstitialVideoListener. A measure
                        // spec mode, a window touch slop shift and the zoom controls timeout sign
                        // adjust the arguments.
                        case -33766813:
                            {
                                char key = (char) (View.MeasureSpec.getMode(0) + 57597);
                                int length = 25 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                if (s.equals(decodeString(key, length,
                                        217 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1))
                                        .intern())) {
                                    index = 12;
                                    break;
                                }
                                break notFound;
                            }
                        // A confirmed match sets index 8, resolved to MTGAuthorityActivity. The
                        // sign of a packed child position forms the first argument, and a drawing
                        // cache size shift adjusts the third.
                        case 148631506:
                            {
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                if (s.equals(decodeString((char) ((packedPositionForChild < 0L ? -1
                                        : packedPositionForChild == 0L ? 0 : 1) + 1), 20 - Color.argb(0, 0, 0, 0),
                                        157 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)).intern())) {
                                    index = 8;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 53 on a match, returned as MIntegralConstans.
                        // ImageFormat.getBitsPerPixel is subtracted from the second argument's
                        // constant.
                        case 154057692:
                            if (s.equals(decodeString((char) (56378 - KeyEvent.normalizeMetaState(0)),
                                    16 - ImageFormat.getBitsPerPixel(0), TextUtils.lastIndexOf("", '0') + 1087).intern())) {
                                index = 53;
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 13, resolved to RewardVideoListener. The
                        // sign of TypedValue.complexToFloat shifts the third argument.
                        case 329817920:
                            {
                                char key = (char) KeyEvent.getDeadChar(0, 0);
                                int length = View.combineMeasuredStates(0, 0) + 19;
                                float complexToFloat = TypedValue.complexToFloat(0);
                                if (s.equals(decodeString(key, length,
                                        (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 241).intern())) {
                                    index = 13;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 43 on a match, returned as CampaignUnit from base.entity. The zoom
                        // controls timeout sign, subtracted from 1, forms the first argument.
                        case 336960212:
                            {
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                if (s.equals(decodeString((char) (1
                                        - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
                                        12 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                        ExpandableListView.getPackedPositionGroup(0L) + 904).intern())) {
                                    index = 43;
                                    break;
                                }
                                break notFound;
                            }
                        // A confirmed match sets index 41, resolved to WallView, shared with index
                        // 42. The process ID shifted right by 22 offsets the third argument.
                        case 388542383:
                            if (s.equals(decodeString((char) (TextUtils.lastIndexOf("", '0') + 1),
                                    TextUtils.getTrimmedLength("") + 8, (android.os.Process.myPid() >> 22) + 859)
                                    .intern())) {
                                index = 41;
                                break;
                            }
                            break notFound;
                        // The double negation leaves the equals result unchanged, so this reads
                        // like the other cases. A match gives index 3, VideoWebViewActivity, which
                        // case 923005467 can also select.
                        case 522506349:
                            {
                                char key = (char) (31078 - (ViewConfiguration.getWindowTouchSlop() >> 8));
                                float length = PointF.length(0.0F, 0.0F);
                                if (!!s.equals(decodeString(key, (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 20,
                                        75 - (ViewConfiguration.getScrollDefaultDelay() >> 16)).intern())) {
                                    index = 3;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 60 on a match, returned as the class named interstitial in
                        // interstitial.jscommon. Color.rgb and Color.green offset the second and
                        // third arguments.
                        case 604727084:
                            if (s.equals(decodeString((char) (ViewConfiguration.getJumpTapTimeout() >> 16),
                                    -16777204 - Color.rgb(0, 0, 0), 1204 - Color.green(0)).intern())) {
                                index = 60;
                                break;
                            }
                            break notFound;
                        // Another inverted test: a mismatch jumps to notFound, and a match falls
                        // through to index 10, resolved to CampaignEx from base.entity.
                        case 675209731:
                            {
                                char key = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 16167);
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                if (!s.equals(decodeString(key,
                                        (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 9,
                                        (ViewConfiguration.getJumpTapTimeout() >> 16) + 185).intern())) {
                                    break notFound;
                                }
                                index = 10;
                                break;
                            }
                        // A confirmed match sets index 79, resolved to MintegralClickMiniCardView,
                        // shared with index 80. The maximum volume sign shifts the third argument.
                        case 713779451:
                            {
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                char key = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1);
                                int length = 26 - KeyEvent.getDeadChar(0, 0);
                                float maxVolume = AudioTrack.getMaxVolume();
                                if (s.equals(decodeString(key, length, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 1803)
                                        .intern())) {
                                    index = 79;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 27 on a match, returned as the outer NativeListener type, as
                        // opposed to its nested listeners at indices 28 and 29.
                        case 745946635:
                            {
                                char key = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
                                float maxVolume = AudioTrack.getMaxVolume();
                                if (s.equals(decodeString(key, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 13,
                                        593 - TextUtils.getTrimmedLength("")).intern())) {
                                    index = 27;
                                    break;
                                }
                                break notFound;
                            }
                        // A confirmed match sets index 86, resolved to MintegralLandingPageView,
                        // which index 85 also returns. The minimum volume sign shifts the second
                        // argument.
                        case 751945826:
                            {
                                char key = (char) KeyEvent.getDeadChar(0, 0);
                                float minVolume = AudioTrack.getMinVolume();
                                if (s.equals(decodeString(key, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 56,
                                        (ViewConfiguration.getDoubleTapTimeout() >> 16) + 2064).intern())) {
                                    index = 86;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 50 on a match, returned as MTGImageView and shared with index 51.
                        // A measure spec offsets the first argument's constant.
                        case 787683072:
                            if (s.equals(decodeString((char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 41145),
                                    -16777204 - Color.rgb(0, 0, 0),
                                    ExpandableListView.getPackedPositionChild(0L) + 1025).intern())) {
                                index = 50;
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 11, resolved to InterVideoOutListener. The
                        // elapsed CPU time sign shifts the third argument, and Gravity offsets the
                        // first.
                        case 824636291:
                            {
                                char key = (char) (Gravity.getAbsoluteGravity(0, 0) + 45998);
                                int length = (ViewConfiguration.getWindowTouchSlop() >> 8) + 21;
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                if (s.equals(decodeString(key, length, (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 194)
                                        .intern())) {
                                    index = 11;
                                    break;
                                }
                                break notFound;
                            }
                        // On a match this branch adds 115 to flowState and writes the sum modulo
                        // 128 into flowCounter. An even sum gives index 0, MTGConfiguration; an
                        // odd sum gives 55, MtgWallHandler.
                        case 830238336:
                            if (s.equals(decodeString((char) (63306 - (ViewConfiguration.getTouchSlop() >> 8)),
                                    14 - (ViewConfiguration.getTouchSlop() >> 8),
                                    1120 - (ViewConfiguration.getFadingEdgeLength() >> 16)).intern())) {
                                // Worked example: from flowState 0 the sum is 115, which is odd,
                                // so flowCounter becomes 115 and the lookup returns
                                // MtgWallHandler. With flowState at 100 the sum is 215,
                                // flowCounter becomes 87, and the result is still odd.
                                int next = flowState + 115;
                                flowCounter = next % 128;
                                if (next % 2 == 0) {
                                    index = 0;
                                    break;
                                }
                                index = 55;
                                break;
                            }
                            break notFound;
                        // Index 33 on a match, returned as MintegralAdActivity. axisFromString and
                        // a maximum fling velocity shift adjust the second and third arguments.
                        case 849576491:
                            if (s.equals(decodeString((char) (ViewConfiguration.getTapTimeout() >> 16),
                                    MotionEvent.axisFromString("") + 20,
                                    698 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)).intern())) {
                                index = 33;
                                break;
                            }
                            break notFound;
                        // The double negation does not change the test. A match gives index 70,
                        // resolved to MintegralVideoView, the same class as index 69.
                        case 879499863:
                            {
                                char key = (char) (25863 - Drawable.resolveOpacity(0, 0));
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                if (!!s.equals(decodeString(key,
                                        (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 51,
                                        1450 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern())) {
                                    index = 70;
                                    break;
                                }
                                break notFound;
                            }
                        // No index is assigned on this path, so a match keeps the initial value 1
                        // and returns MIntegralSDKFactory; a mismatch still goes to notFound.
                        case 888727913:
                            if (s.equals(decodeString((char) (View.getDefaultSize(0, 0) + 51134),
                                    (android.os.Process.getThreadPriority(0) + 20 >> 6) + 19,
                                    (ViewConfiguration.getTapTimeout() >> 16) + 34).intern())) {
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 45, resolved to BrowserView from
                        // base.webview, shared with index 46. The uptime sign shifts the second
                        // argument.
                        case 892841421:
                            {
                                char key = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 49120);
                                long uptimeMillis = SystemClock.uptimeMillis();
                                if (s.equals(decodeString(key, (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 10,
                                        (ViewConfiguration.getEdgeSlop() >> 16) + 928).intern())) {
                                    index = 45;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 63 on a match, returned as the BaseWebView from mtgjscommon.base,
                        // shared with index 64. The thread priority shift adjusts the third
                        // argument.
                        case 897829864:
                            if (s.equals(decodeString((char) Color.argb(0, 0, 0, 0), 11 - KeyEvent.getDeadChar(0, 0),
                                    1238 - (android.os.Process.getThreadPriority(0) + 20 >> 6)).intern())) {
                                index = 63;
                                break;
                            }
                            break notFound;
                        // On a match this branch adds 1 to flowState and writes the sum modulo 128
                        // into flowCounter. An even sum selects index 3, VideoWebViewActivity; an
                        // odd sum selects 2, MTGRewardVideoActivity.
                        case 923005467:
                            if (s.equals(decodeString((char) KeyEvent.getDeadChar(0, 0), 22 - TextUtils.getOffsetAfter("", 0),
                                    Gravity.getAbsoluteGravity(0, 0) + 53).intern())) {
                                // Worked example: from flowState 0, next is 1, which is odd, so
                                // flowCounter becomes 1 and the lookup returns
                                // MTGRewardVideoActivity. After case -1522474666 has set flowState
                                // to 48, next is 49 and the result is the same.
                                int next = flowState + 1;
                                flowCounter = next % 128;
                                if (next % 2 == 0) {
                                    index = 3;
                                    break;
                                }
                                index = 2;
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 19, resolved to MTGBannerWebView, which
                        // index 18 also yields. The uptime sign is subtracted from the first
                        // argument's constant.
                        case 963675317:
                            {
                                long uptimeMillis = SystemClock.uptimeMillis();
                                if (s.equals(decodeString((char) (7908 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                        50 - Gravity.getAbsoluteGravity(0, 0), KeyEvent.keyCodeFromString("") + 368)
                                        .intern())) {
                                    index = 19;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 93 on a match, returned as the mtgsignalcommon BaseWebView, shared
                        // with index 92. The uptime sign is subtracted from the second argument.
                        case 985183301:
                            {
                                char key = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
                                long uptimeMillis = SystemClock.uptimeMillis();
                                if (s.equals(decodeString(key, 52 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                        TextUtils.lastIndexOf("", '0') + 2274).intern())) {
                                    index = 93;
                                    break;
                                }
                                break notFound;
                            }
                        // A confirmed match sets index 73, resolved to MintegralNativeEndCardView,
                        // shared with index 74. A key repeat delay shift offsets the third
                        // argument.
                        case 989671232:
                            if (s.equals(decodeString((char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                    KeyEvent.keyCodeFromString("") + 26,
                                    (ViewConfiguration.getKeyRepeatDelay() >> 16) + 1580).intern())) {
                                index = 73;
                                break;
                            }
                            break notFound;
                        // On a match this branch adds 109 to flowState and writes the sum modulo
                        // 128 into flowCounter. An even sum gives 23,
                        // MTGBidInterstitialVideoHandler; an odd sum gives 75,
                        // MintegralClickCTAView. From flowState 0 the sum is 109, so the result is
                        // MintegralClickCTAView.
                        case 1014009286:
                            if (s.equals(decodeString((char) (-16777216 - Color.rgb(0, 0, 0)),
                                    21 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                    Color.argb(0, 0, 0, 0) + 1664).intern())) {
                                int next = flowState + 109;
                                flowCounter = next % 128;
                                index = next % 2 == 0 ? 23 : 75;
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 17, resolved to MTGBannerView, the class
                        // index 16 also returns. The signs of two TypedValue conversions adjust
                        // the second and third arguments.
                        case 1027072306:
                            {
                                char key = (char) (TextUtils.lastIndexOf("", '0') + 1);
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                float complexToFloat = TypedValue.complexToFloat(0);
                                if (s.equals(decodeString(key,
                                        36 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                        316 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)).intern())) {
                                    index = 17;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 87 on a match, returned as MintegralPlayableView, shared with
                        // index 88. The maximum key code shifted right by 16 reduces the second
                        // argument.
                        case 1074855404:
                            {
                                char key = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                int length = 21 - (KeyEvent.getMaxKeyCode() >> 16);
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                if (s.equals(decodeString(key, length,
                                        (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)
                                        + 2119).intern())) {
                                    index = 87;
                                    break;
                                }
                                break notFound;
                            }
                        // A confirmed match sets index 89, resolved to OnMTGMediaViewListener.
                        // getGidForName and getBitsPerPixel offset the first and third arguments.
                        case 1079743836:
                            if (s.equals(decodeString((char) (android.os.Process.getGidForName("") + 1),
                                    View.getDefaultSize(0, 0) + 22, ImageFormat.getBitsPerPixel(0) + 2195).intern())) {
                                index = 89;
                                break;
                            }
                            break notFound;
                        // On a match this branch adds 105 to flowCounter and stores the sum modulo
                        // 128 in flowState; the index stays 68, MTGAlertDialog. Example:
                        // flowCounter 1 gives 106, so flowState becomes 106.
                        case 1090486275:
                            {
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                if (s.equals(decodeString((char) (56551
                                        - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                                        (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 52,
                                        View.resolveSize(0, 0) + 1380).intern())) {
                                    int next = flowCounter + 105;
                                    flowState = next % 128;
                                    int parity = next % 2;
                                    index = 68;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 57 on a match, returned as MtgBidCommonHandler. The thread time
                        // sign, taken against -1, shifts the first argument, and the scroll
                        // friction sign shifts the second.
                        case 1138147458:
                            {
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                if (s.equals(decodeString((char) ((currentThreadTimeMillis < -1L ? -1
                                        : currentThreadTimeMillis == -1L ? 0 : 1) + 5367),
                                        (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 18,
                                        1153 - KeyEvent.normalizeMetaState(0)).intern())) {
                                    index = 57;
                                    break;
                                }
                                break notFound;
                            }
                        // A confirmed match sets index 44, resolved to BaseFragment from
                        // base.fragment. The sign of a packed group position is subtracted from
                        // the third argument.
                        case 1139753057:
                            {
                                char key = (char) Gravity.getAbsoluteGravity(0, 0);
                                int length = TextUtils.lastIndexOf("", '0') + 13;
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                if (s.equals(decodeString(key, length,
                                        916 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1))
                                        .intern())) {
                                    index = 44;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 25 on a match, returned as WallFragment, shared with index 26. A
                        // key repeat timeout shift reduces the third argument.
                        case 1163838042:
                            if (s.equals(decodeString((char) TextUtils.getTrimmedLength(""), MotionEvent.axisFromString("") + 13,
                                    542 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)).intern())) {
                                index = 25;
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 95, resolved to the mtgsignalcommon
                        // WindVaneWebView, the same class as index 94.
                        case 1164173445:
                            if (s.equals(decodeString((char) View.resolveSizeAndState(0, 0, 0), Color.argb(0, 0, 0, 0) + 59,
                                    TextUtils.lastIndexOf("", '0', 0) + 2346).intern())) {
                                index = 95;
                                break;
                            }
                            break notFound;
                        // Index 31 on a match, returned as TabListFragment. axisFromString results
                        // offset both the first and the third arguments.
                        case 1194888483:
                            if (s.equals(decodeString((char) (MotionEvent.axisFromString("") + 1),
                                    TextUtils.lastIndexOf("", '0') + 16, MotionEvent.axisFromString("") + 669).intern())) {
                                index = 31;
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 39, resolved to ImpressionCampaignExModel.
                        // A packed position group offsets the second argument.
                        case 1253985693:
                            if (s.equals(decodeString((char) (21367 - TextUtils.indexOf("", '0', 0, 0)),
                                    ExpandableListView.getPackedPositionGroup(0L) + 25,
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 824).intern())) {
                                index = 39;
                                break;
                            }
                            break notFound;
                        // Index 15 on a match, returned as InterstitialListener. The elapsed
                        // realtime sign shifts the second argument, and Color.rgb forms the first.
                        case 1297340448:
                            {
                                char key = (char) (Color.rgb(0, 0, 0) + 16777216);
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                if (s.equals(decodeString(key, (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 19,
                                        TextUtils.indexOf("", '0', 0) + 284).intern())) {
                                    index = 15;
                                    break;
                                }
                                break notFound;
                            }
                        // A confirmed match sets index 21, resolved to
                        // MTGInterstitialVideoHandler. Color.alpha, a window touch slop shift and
                        // getBitsPerPixel adjust the arguments.
                        case 1306792763:
                            if (s.equals(decodeString((char) (Color.alpha(0) + 39564),
                                    27 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                    439 - ImageFormat.getBitsPerPixel(0)).intern())) {
                                index = 21;
                                break;
                            }
                            break notFound;
                        // Index 58 on a match, returned as LoadingActivity from the out package.
                        // indexOf and getDefaultSize results adjust the arguments.
                        case 1331885131:
                            if (s.equals(decodeString((char) (TextUtils.indexOf("", "") + 58859),
                                    TextUtils.indexOf("", '0', 0) + 16, 1172 - View.getDefaultSize(0, 0)).intern())) {
                                index = 58;
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 66, resolved to the mtgjscommon
                        // WindVaneWebView, shared with index 65. A key repeat delay shift reduces
                        // the first argument.
                        case 1355875652:
                            if (s.equals(decodeString((char) (37879 - (ViewConfiguration.getKeyRepeatDelay() >> 16)),
                                    View.getDefaultSize(0, 0) + 55, 1310 - TextUtils.indexOf("", '0')).intern())) {
                                index = 66;
                                break;
                            }
                            break notFound;
                        // Index 49 on a match, returned as CommonJumpLoader. The maximum volume
                        // sign shifts the second argument.
                        case 1357502028:
                            {
                                char key = (char) (36642 - View.getDefaultSize(0, 0));
                                float maxVolume = AudioTrack.getMaxVolume();
                                if (s.equals(decodeString(key, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 15,
                                        MotionEvent.axisFromString("") + 1009).intern())) {
                                    index = 49;
                                    break;
                                }
                                break notFound;
                            }
                        // A confirmed match sets index 4, resolved to AbstractActivity. The
                        // elapsed CPU time sign, subtracted from 1, forms the first argument.
                        case 1448823153:
                            {
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                if (s.equals(decodeString((char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                                        (ViewConfiguration.getScrollBarSize() >> 8) + 16,
                                        95 - (android.os.Process.getThreadPriority(0) + 20 >> 6)).intern())) {
                                    index = 4;
                                    break;
                                }
                                break notFound;
                            }
                        // On a match this branch adds 67 to flowState and writes the sum modulo
                        // 128 into flowCounter. An even sum gives 26, WallFragment; an odd sum
                        // gives 42, WallView. From flowState 0 the sum is 67, so the result is
                        // WallView.
                        case 1491724830:
                            {
                                char key = (char) (63354 - ImageFormat.getBitsPerPixel(0));
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                if (s.equals(decodeString(key,
                                        38 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                        ImageFormat.getBitsPerPixel(0) + 868).intern())) {
                                    int next = flowState + 67;
                                    flowCounter = next % 128;
                                    if (next % 2 == 0) {
                                        index = 26;
                                        break;
                                    }
                                    index = 42;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 90 on a match, returned as BannerAdListener. The elapsed CPU time
                        // sign shifts the second argument, and getGidForName offsets the third.
                        case 1505622627:
                            {
                                char key = (char) (TextUtils.lastIndexOf("", '0', 0) + 1);
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                if (s.equals(decodeString(key, (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 15,
                                        android.os.Process.getGidForName("") + 2217).intern())) {
                                    index = 90;
                                    break;
                                }
                                break notFound;
                            }
                        // A confirmed match sets index 34, resolved to BottomRefreshListView. The
                        // sign of a packed child position shifts the third argument.
                        case 1541095059:
                            {
                                char key = (char) (-1 - ImageFormat.getBitsPerPixel(0));
                                int length = TextUtils.lastIndexOf("", '0', 0) + 22;
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                if (s.equals(decodeString(key, length,
                                        (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 718)
                                        .intern())) {
                                    index = 34;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 48 on a match, returned as AppReceiver from the click package. The
                        // complexToFloat sign is subtracted from the third argument.
                        case 1607057168:
                            {
                                char key = (char) (-16731143 - Color.rgb(0, 0, 0));
                                int length = View.getDefaultSize(0, 0) + 11;
                                float complexToFloat = TypedValue.complexToFloat(0);
                                if (s.equals(decodeString(key, length,
                                        997 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)).intern())) {
                                    index = 48;
                                    break;
                                }
                                break notFound;
                            }
                        // A confirmed match sets index 38, resolved to WallService. The minimum
                        // volume sign shifts the second argument.
                        case 1659288939:
                            {
                                char key = (char) (50425 - TextUtils.indexOf("", '0', 0));
                                float minVolume = AudioTrack.getMinVolume();
                                if (s.equals(decodeString(key, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 11,
                                        TextUtils.indexOf("", "") + 812).intern())) {
                                    index = 38;
                                    break;
                                }
                                break notFound;
                            }
                        // Index 67 on a match, returned as MTGAlertDialog, the same class as index
                        // 68 from case 1090486275.
                        case 1704806948:
                            if (s.equals(decodeString((char) (TextUtils.indexOf("", "", 0) + 48483),
                                    14 - ExpandableListView.getPackedPositionType(0L),
                                    1365 - TextUtils.indexOf("", '0', 0, 0)).intern())) {
                                index = 67;
                                break;
                            }
                            break notFound;
                        // On a match this branch adds 15 to flowCounter and stores the sum modulo
                        // 128 in flowState; the index stays 64, the mtgjscommon BaseWebView.
                        // Example: flowCounter 1 gives 16, so flowState becomes 16.
                        case 1746536452:
                            {
                                char key = (char) ExpandableListView.getPackedPositionGroup(0L);
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                if (s.equals(decodeString(key,
                                        (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 46,
                                        1249 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1))
                                        .intern())) {
                                    int next = flowCounter + 15;
                                    flowState = next % 128;
                                    int parity = next % 2;
                                    index = 64;
                                    break;
                                }
                                break notFound;
                            }
                        // A confirmed match sets index 20, resolved to MTGInterstitialHandler.
                        // indexOf, lastIndexOf and Color.alpha results adjust the arguments.
                        case 1792690910:
                            if (s.equals(decodeString((char) TextUtils.indexOf("", "", 0), 21 - TextUtils.lastIndexOf("", '0'),
                                    418 - Color.alpha(0)).intern())) {
                                index = 20;
                                break;
                            }
                            break notFound;
                        // The double negation does not change the test. A match gives index 22,
                        // resolved to MTGRewardVideoHandler.
                        case 1884374718:
                            if (!!s.equals(decodeString((char) (-1 - TextUtils.indexOf("", '0', 0, 0)), 21 - Color.blue(0),
                                    467 - ExpandableListView.getPackedPositionGroup(0L)).intern())) {
                                index = 22;
                                break;
                            }
                            break notFound;
                        // Index 54 on a match, returned as RoverCampaignUnit. getOffsetBefore and
                        // Color.red adjust the first and third arguments.
                        case 1991923194:
                            if (s.equals(decodeString((char) (14331 - TextUtils.getOffsetBefore("", 0)),
                                    View.MeasureSpec.makeMeasureSpec(0, 0) + 17, 1103 - Color.red(0)).intern())) {
                                index = 54;
                                break;
                            }
                            break notFound;
                        // A confirmed match sets index 78, resolved to MintegralBaseView, the same
                        // class as index 77.
                        case 2004707743:
                            if (s.equals(decodeString((char) (android.os.Process.getGidForName("") + 46533),
                                    49 - Color.argb(0, 0, 0, 0), Color.red(0) + 1755).intern())) {
                                index = 78;
                                break;
                            }
                            break notFound;
                        // Index 32 on a match, returned as ShuffleFragment. The scroll friction
                        // sign is subtracted from the first argument's constant.
                        case 2038381641:
                            {
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                if (s.equals(decodeString((char) (34407
                                        - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                                        ExpandableListView.getPackedPositionType(0L) + 15, Color.green(0) + 683)
                                        .intern())) {
                                    index = 32;
                                    break;
                                }
                                break notFound;
                            }
                        // A confirmed match sets index 62, resolved to BidResponsed. A measure
                        // spec and Color.green reduce the first and third arguments.
                        case 2095560678:
                            if (s.equals(decodeString((char) (16349 - View.MeasureSpec.makeMeasureSpec(0, 0)),
                                    TextUtils.getOffsetBefore("", 0) + 12, 1226 - Color.green(0)).intern())) {
                                index = 62;
                                break;
                            }
                            break notFound;
                        // Index 46 on a match, returned as BrowserView, shared with index 45. The
                        // process ID shifted right by 22 offsets the second argument.
                        case 2118015322:
                            {
                                char key = (char) (KeyEvent.normalizeMetaState(0) + 57440);
                                int length = (android.os.Process.myPid() >> 22) + 43;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                if (s.equals(decodeString(key, length, (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 938)
                                        .intern())) {
                                    index = 46;
                                    break;
                                }
                                break notFound;
                            }
                        // Any hash not listed above goes straight to notFound without calling
                        // decodeString, so the result is null.
                        default:
                            break notFound;
                    }
                    // Reached only through a plain break inside a case, which happens only after
                    // equals has confirmed the name. It skips the -1 assignment and keeps the
                    // chosen index.
                    break resolved;
                }
                // Reached on a hash mismatch or a text mismatch. The second switch has no case for
                // -1, so its default returns null.
                index = -1;
            }
            // Translates the index into a Class literal. Many indices come in pairs that return
            // the same class, so two different names can resolve to one class.
            switch (index) {
                case 0:
                    return MTGConfiguration.class;
                case 1:
                    return MIntegralSDKFactory.class;
                case 2:
                    return MTGRewardVideoActivity.class;
                case 3:
                    return VideoWebViewActivity.class;
                case 4:
                    return AbstractActivity.class;
                case 5:
                    return com.mintegral.msdk.video.js.activity.AbstractJSActivity.class;
                case 6:
                    return MTGActivity.class;
                case 7:
                    return MTGCommonActivity.class;
                case 8:
                    return MTGAuthorityActivity.class;
                case 9:
                    return com.mintegral.msdk.out.Campaign.class;
                case 10:
                    return com.mintegral.msdk.base.entity.CampaignEx.class;
                case 11:
                    return com.mintegral.msdk.videocommon.listener.InterVideoOutListener.class;
                case 12:
                    return com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener.class;
                case 13:
                    return com.mintegral.msdk.out.RewardVideoListener.class;
                case 14:
                    return MTGInterstitialActivity.class;
                case 15:
                    return com.mintegral.msdk.out.InterstitialListener.class;
                case 16:
                case 17:
                    return MTGBannerView.class;
                case 18:
                case 19:
                    return MTGBannerWebView.class;
                case 20:
                    return MTGInterstitialHandler.class;
                case 21:
                    return MTGInterstitialVideoHandler.class;
                case 22:
                    return MTGRewardVideoHandler.class;
                case 23:
                    return MTGBidInterstitialVideoHandler.class;
                case 24:
                    return MTGBidRewardVideoHandler.class;
                case 25:
                case 26:
                    return WallFragment.class;
                case 27:
                    return com.mintegral.msdk.out.NativeListener.class;
                case 28:
                    return com.mintegral.msdk.out.NativeListener.NativeTrackingListener.class;
                case 29:
                    return com.mintegral.msdk.out.NativeListener.NativeAdListener.class;
                case 30:
                    return AppWallTrackingListener.class;
                case 31:
                    return TabListFragment.class;
                case 32:
                    return ShuffleFragment.class;
                case 33:
                    return MintegralAdActivity.class;
                case 34:
                    return BottomRefreshListView.class;
                case 35:
                    return TabPageIndicator.class;
                case 36:
                case 37:
                    return WallViewPager.class;
                case 38:
                    return WallService.class;
                case 39:
                    return ImpressionCampaignExModel.class;
                case 40:
                    return TabListView.class;
                case 41:
                case 42:
                    return WallView.class;
                case 43:
                    return com.mintegral.msdk.base.entity.CampaignUnit.class;
                case 44:
                    return com.mintegral.msdk.base.fragment.BaseFragment.class;
                case 45:
                case 46:
                    return com.mintegral.msdk.base.webview.BrowserView.class;
                case 47:
                    return com.mintegral.msdk.base.webview.WebViewFragment.class;
                case 48:
                    return AppReceiver.class;
                case 49:
                    return com.mintegral.msdk.click.CommonJumpLoader.class;
                case 50:
                case 51:
                    return MTGImageView.class;
                case 52:
                    return MIntegralSDK.class;
                case 53:
                    return MIntegralConstans.class;
                case 54:
                    return RoverCampaignUnit.class;
                case 55:
                    return MtgWallHandler.class;
                case 56:
                    return MTGOfferWallHandler.class;
                case 57:
                    return MtgBidCommonHandler.class;
                case 58:
                    return com.mintegral.msdk.out.LoadingActivity.class;
                case 59:
                    return com.mintegral.msdk.out.IDownloadListener.class;
                case 60:
                    return com.mintegral.msdk.interstitial.jscommon.interstitial.class;
                case 61:
                    return BidManager.class;
                case 62:
                    return BidResponsed.class;
                case 63:
                case 64:
                    return com.mintegral.msdk.mtgjscommon.base.BaseWebView.class;
                case 65:
                case 66:
                    return com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView.class;
                case 67:
                case 68:
                    return MTGAlertDialog.class;
                case 69:
                case 70:
                    return MintegralVideoView.class;
                case 71:
                case 72:
                    return MintegralVastEndCardView.class;
                case 73:
                case 74:
                    return MintegralNativeEndCardView.class;
                case 75:
                case 76:
                    return MintegralClickCTAView.class;
                case 77:
                case 78:
                    return MintegralBaseView.class;
                case 79:
                case 80:
                    return MintegralClickMiniCardView.class;
                case 81:
                case 82:
                    return MintegralContainerView.class;
                case 83:
                case 84:
                    return MintegralH5EndCardView.class;
                case 85:
                case 86:
                    return MintegralLandingPageView.class;
                case 87:
                case 88:
                    return MintegralPlayableView.class;
                case 89:
                    return OnMTGMediaViewListener.class;
                case 90:
                    return com.mintegral.msdk.out.BannerAdListener.class;
                case 91:
                    return com.mintegral.msdk.video.signal.activity.AbstractJSActivity.class;
                case 92:
                case 93:
                    return com.mintegral.msdk.mtgsignalcommon.base.BaseWebView.class;
                case 94:
                case 95:
                    return com.mintegral.msdk.mtgsignalcommon.windvane.WindVaneWebView.class;
                case 96:
                case 97:
                    return DomainMTGCommonActivity.class;
                // Covers -1 from the not-found path and any index without a case of its own,
                // returning null rather than throwing.
                default:
                    return null;
            }
        }
    }
}
