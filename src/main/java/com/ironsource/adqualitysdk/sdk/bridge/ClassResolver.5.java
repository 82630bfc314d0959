/*
 * Resolves an identifier string to one of the com.mbridge.msdk classes imported here, or to null
 * when nothing matches. CampaignReader.resolveClass switches on the identifier's hash code. Each
 * case builds the expected string with decodeString, confirms it with equals and records a slot
 * number, and a second switch turns that slot into a Class. Identifiers with no slot get one more
 * hash-and-compare pass over four classes in the newout package. decodeString takes
 * StringCodec.lock because it drives the shared StringCodec.position counter, and static branch
 * counters, advanced by some matches, can decide which slot is chosen.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.activity.DomainMBCommonActivity;
import com.mbridge.msdk.activity.MBBaseActivity;
import com.mbridge.msdk.activity.MBCommonActivity;
import com.mbridge.msdk.click.CommonJumpLoader;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.fragment.BaseFragment;
import com.mbridge.msdk.foundation.webview.BrowserView;
import com.mbridge.msdk.foundation.webview.WebViewFragment;
import com.mbridge.msdk.interstitial.signalcommon.interstitial;
import com.mbridge.msdk.interstitial.view.MBInterstitialActivity;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.mbbanner.view.MBBannerWebView;
import com.mbridge.msdk.mbsignalcommon.base.BaseWebView;
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneWebView;
import com.mbridge.msdk.newout.IMBRRewardVideoHandler;
import com.mbridge.msdk.newout.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.IDownloadListener;
import com.mbridge.msdk.out.InterstitialListener;
import com.mbridge.msdk.out.LoadingActivity;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBConfiguration;
import com.mbridge.msdk.out.MBInterstitialHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.out.OnMBMediaViewListener;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.reward.player.MBRewardVideoActivity;
import com.mbridge.msdk.video.module.MBridgeBaseView;
import com.mbridge.msdk.video.module.MBridgeClickCTAView;
import com.mbridge.msdk.video.module.MBridgeClickMiniCardView;
import com.mbridge.msdk.video.module.MBridgeContainerView;
import com.mbridge.msdk.video.module.MBridgeH5EndCardView;
import com.mbridge.msdk.video.module.MBridgeLandingPageView;
import com.mbridge.msdk.video.module.MBridgeNativeEndCardView;
import com.mbridge.msdk.video.module.MBridgePlayableView;
import com.mbridge.msdk.video.module.MBridgeVastEndCardView;
import com.mbridge.msdk.video.module.MBridgeVideoView;
import com.mbridge.msdk.video.signal.activity.AbstractJSActivity;
import com.mbridge.msdk.videocommon.listener.InterVideoOutListener;
import com.mbridge.msdk.widget.MBImageView;

/**
 * Abstract resolver base. The resolveClass that CampaignReader overrides is declared up the
 * BaseClassResolver chain, and each nested final subclass keeps its own static counters, table and
 * key.
 */
public abstract class ClassResolver extends BaseClassResolver {

    /**
     * Both nested classes declare statics with these same names, so unqualified uses inside them
     * refer to their own copies and never to these outer fields.
     */
    private static int branchState = 1;
    private static int branchCounter;
    /**
     * One-character table for the outer level. decodeString in CampaignReader reads
     * CampaignReader's own charTable, because a nested static of the same name hides this one.
     */
    private static char[] charTable = {'/'};

    /**
     * Holds all the matching logic. resolveClass compares the caller's identifier with strings
     * produced by decodeString, and a few successful matches also move the static counters below.
     */
    public static final class CampaignReader extends ClassResolver {

        /**
         * Each counter is written only as some sum modulo 128, so after any write it lies in
         * 0..127. branchState starts at 1 and branchCounter at the default 0, and several slot
         * choices depend on these starting values.
         */
        private static int branchCounter;
        private static int branchState = 1;
        /**
         * Source characters for decodeString. Each decode reads the window charTable[offset ..
         * offset + length - 1], so every offset and length pair used below must fit inside this
         * array or the decode throws ArrayIndexOutOfBoundsException.
         */
        private static char[] charTable;
        /**
         * Mixing key for decodeString. The character at position p is XORed with p * charKey, so
         * the first character (p = 0) depends only on its table entry and the per-call key
         * character.
         */
        private static long charKey;

        // Maps an encoded identifier to the Mintegral SDK class it stands for.
        @Override
        public final Class resolveClass(String identifier) {
            // Slot set by the fallback switch for the newout classes. It runs only when the main
            // stage produced no known slot, and -1 here ends in a null return.
            int hashCode;
            // Slot set by the main hash switch. It stays -1 for an unknown hash or for a hash hit
            // whose string differs, and any slot the second switch does not list sends control to
            // the fallback pass.
            int hashCode2;
            // Scratch sum for counter updates: a fixed increment is added to one counter, the
            // other counter receives the sum modulo 128, and in some cases the parity of the
            // unreduced sum picks between two slots.
            int step;
            // The hash is only a prefilter, because different strings can share a hash code, so
            // every case still confirms the whole identifier with equals before it sets a slot. A
            // null identifier throws NullPointerException at this call.
            switch (identifier.hashCode()) {
                case -2107186802:
                    // The decodeString arguments come from library calls with fixed results on
                    // empty or zero input. Here TextUtils.lastIndexOf on an empty string is -1, so
                    // the key character is (char) (-1 - -1) = 0, and Color.green(0) is 0, so the
                    // length is 16.
                    if (identifier.equals(decodeString((char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)),
                            Color.green(0) + 16,
                            ImageFormat.getBitsPerPixel(0) + 454).intern())) {
                        hashCode2 = 22;
                        break;
                    }
                    // A hash hit whose decoded string does not match is handled exactly like an
                    // unknown hash: -1, leading to the fallback pass.
                    hashCode2 = -1;
                    break;
                // TextUtils.indexOf on an empty string returns -1, so the key character is (char)
                // (-1 + 1) = 0. getPackedPositionGroup(0L) extracts group 0, so the length is 15.
                case -1980005015:
                    if (identifier.equals(decodeString((char) (TextUtils.indexOf("", '0') + 1),
                            15 - ExpandableListView.getPackedPositionGroup(0L),
                            KeyEvent.getDeadChar(0, 0) + 547).intern())) {
                        hashCode2 = 27;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -1945308362:
                    if (identifier.equals(decodeString((char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                            54 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                            (ViewConfiguration.getLongPressTimeout() >> 16) + 993).intern())) {
                        hashCode2 = 45;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -1940754118:
                    // AudioTrack.getMinVolume() returns 0.0f, so the three-way sign below is 0 and
                    // the key character is 26736. makeMeasureSpec(0, 0) is 0, giving length 18,
                    // and lastIndexOf on an empty string is -1, giving offset 73.
                    float minVolume = AudioTrack.getMinVolume();
                    if (identifier.equals(decodeString(
                            (char) (26736 - (minVolume > 0.0f ? 1 : (minVolume == 0.0f ? 0 : -1))),
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 18,
                            TextUtils.lastIndexOf("", '0') + 74).intern())) {
                        hashCode2 = 3;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -1874906197:
                    if (identifier.equals(decodeString((char) (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                            24 - (KeyEvent.getMaxKeyCode() >> 16),
                            891 - Gravity.getAbsoluteGravity(0, 0)).intern())) {
                        hashCode2 = 42;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // getOffsetBefore("", 0) is 0, so the key character is 0. TextUtils.indexOf with
                // an empty needle returns its start index 0, so the length is 16 and the offset is
                // 287 plus the packed group of 0L.
                case -1850171958:
                    if (identifier.equals(decodeString((char) TextUtils.getOffsetBefore("", 0),
                            16 - TextUtils.indexOf("", "", 0),
                            ExpandableListView.getPackedPositionGroup(0L) + 287).intern())) {
                        hashCode2 = 15;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -1766796574:
                    // PointF.length(0, 0) is 0, so the length argument below is 22. The nested
                    // sign expressions used throughout turn a library result into -1, 0 or 1
                    // before it is added or subtracted.
                    char scrollDefaultDelay = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                    float length = PointF.length(0.0f, 0.0f);
                    if (identifier.equals(decodeString(
                            scrollDefaultDelay,
                            (length > 0.0f ? 1 : (length == 0.0f ? 0 : -1)) + 22,
                            TextUtils.lastIndexOf("", '0') + 432).intern())) {
                        hashCode2 = 21;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -1728440643:
                    if (identifier.equals(decodeString(
                            (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 31766),
                            46 - (ViewConfiguration.getEdgeSlop() >> 16),
                            android.os.Process.getGidForName("") + 846).intern())) {
                        hashCode2 = 41;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -1702626105:
                    // getScrollFriction() returns a positive constant, so its sign is 1 and the
                    // key character is (char) (1 - 1) = 0.
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    if (identifier.equals(decodeString(
                            (char) ((scrollFriction > 0.0f ? 1 : (scrollFriction == 0.0f ? 0 : -1)) - 1),
                            18 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            826 - ExpandableListView.getPackedPositionChild(0L)).intern())) {
                        // Besides matching, this case moves the counters: branchState becomes
                        // (branchCounter + 37) mod 128, and an even sum picks slot 7 (CampaignEx),
                        // an odd one slot 40 (MBridgeVideoView). With branchCounter at its initial
                        // 0 the sum is 37, giving slot 40.
                        step = branchCounter + 37;
                        branchState = step % 128;
                        hashCode2 = step % 2 == 0 ? 7 : 40;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -1679044855:
                    if (identifier.equals(decodeString(
                            (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 14528),
                            (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 21,
                            1549 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern())) {
                        hashCode2 = 60;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -1656370481:
                    float scrollFriction2 = ViewConfiguration.getScrollFriction();
                    if (identifier.equals(decodeString(
                            (char) ((scrollFriction2 > 0.0f ? 1 : (scrollFriction2 == 0.0f ? 0 : -1)) + 44700),
                            15 - Color.alpha(0),
                            755 - ImageFormat.getBitsPerPixel(0)).intern())) {
                        hashCode2 = 38;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // resolveSizeAndState(0, 0, 0) and Color.blue(0) are both 0, so the key character
                // is 0 and the offset is 254.
                case -1358506046:
                    if (identifier.equals(decodeString(
                            (char) View.resolveSizeAndState(0, 0, 0),
                            33 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                            254 - Color.blue(0)).intern())) {
                        hashCode2 = 14;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -1355055839:
                    if (identifier.equals(decodeString(
                            (char) (ViewConfiguration.getWindowTouchSlop() >> 8),
                            TextUtils.lastIndexOf("", '0', 0) + 53,
                            915 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)).intern())) {
                        hashCode2 = 43;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // indexOf on an empty string is -1, so the key character is 10213 + 1 = 10214 and
                // the offset is 709 - 1 = 708.
                case -1346045035:
                    if (identifier.equals(decodeString(
                            (char) (10213 - TextUtils.indexOf("", '0')),
                            48 - KeyEvent.keyCodeFromString(""),
                            TextUtils.indexOf("", '0') + 709).intern())) {
                        // Unlike most counter cases, this one rewrites branchCounter from
                        // branchState, so later cases that add to branchCounter start from the
                        // value left here. With branchState at its initial 1 the sum is 32, which
                        // is even, selecting slot 37 (BaseWebView).
                        step = branchState + 31;
                        branchCounter = step % 128;
                        hashCode2 = step % 2 != 0 ? 123 : 37;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -1119480813:
                    if (identifier.equals(decodeString(
                            (char) View.MeasureSpec.getMode(0),
                            (ViewConfiguration.getKeyRepeatDelay() >> 16) + 22,
                            TextUtils.indexOf("", "", 0) + 1610).intern())) {
                        hashCode2 = 63;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // PointF.length(0, 0) is 0, so the key character is 29599. The empty needle gives
                // indexOf 0, so the length is 46, and the positive scroll friction makes the
                // offset 304 - 1 = 303.
                case -1091491584:
                    float length2 = PointF.length(0.0f, 0.0f);
                    char lengthChar = (char) (29599 - (length2 > 0.0f ? 1 : (length2 == 0.0f ? 0 : -1)));
                    int indexCount = 46 - TextUtils.indexOf("", "", 0);
                    float scrollFriction3 = ViewConfiguration.getScrollFriction();
                    if (identifier.equals(decodeString(
                            lengthChar,
                            indexCount,
                            304 - (scrollFriction3 > 0.0f ? 1 : (scrollFriction3 == 0.0f ? 0 : -1))).intern())) {
                        hashCode2 = 16;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // AndroidCharacter.getMirror('0') returns '0' (48) unchanged, because digits have
                // no mirror form, so the length is 48 - 24 = 24.
                case -1058625022:
                    if (identifier.equals(decodeString(
                            (char) (ViewConfiguration.getKeyRepeatDelay() >> 16),
                            AndroidCharacter.getMirror('0') - 24,
                            1585 - ExpandableListView.getPackedPositionChild(0L)).intern())) {
                        hashCode2 = 62;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -920590771:
                    if (identifier.equals(decodeString(
                            (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                            View.MeasureSpec.getSize(0) + 22,
                            (android.os.Process.getThreadPriority(0) + 20 >> 6) + 1260).intern())) {
                        hashCode2 = 52;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -894298414:
                    // uptimeMillis() counts milliseconds since boot and is positive, so its sign
                    // is 1 and the key character is (char) (1 - 1) = 0. View.resolveSize(0, 0) is
                    // 0, so the offset is 1404.
                    long uptimeMillis = SystemClock.uptimeMillis();
                    if (identifier.equals(decodeString(
                            (char) ((uptimeMillis < 0 ? -1 : (uptimeMillis == 0 ? 0 : 1)) - 1),
                            23 - TextUtils.lastIndexOf("", '0'),
                            View.resolveSize(0, 0) + 1404).intern())) {
                        hashCode2 = 56;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -667901878:
                    char edgeSlop = (char) (ViewConfiguration.getEdgeSlop() >> 16);
                    int gidForName = android.os.Process.getGidForName("") + 23;
                    long uptimeMillis2 = SystemClock.uptimeMillis();
                    if (identifier.equals(decodeString(edgeSlop, gidForName,
                            1333 - (uptimeMillis2 < 0 ? -1 : (uptimeMillis2 == 0 ? 0 : 1))).intern())) {
                        // With branchCounter at its initial 0 the sum is 99, which is odd, so slot
                        // 54 (MBridgeH5EndCardView) is chosen. An even sum would pick 121, which
                        // the slot switch does not list.
                        step = branchCounter + 99;
                        branchState = step % 128;
                        hashCode2 = step % 2 == 0 ? 121 : 54;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -610610019:
                    char offsetAfter = (char) (TextUtils.getOffsetAfter("", 0) + 11742);
                    float complexToFloat = TypedValue.complexToFloat(0);
                    if (identifier.equals(decodeString(
                            offsetAfter,
                            10 - (complexToFloat > 0.0f ? 1 : (complexToFloat == 0.0f ? 0 : -1)),
                            TextUtils.getCapsMode("", 0, 0) + 1690).intern())) {
                        hashCode2 = 66;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // The empty needle gives indexOf 0, so the key character is 0, and
                // makeMeasureSpec(0, 0) is 0, so the offset is 52.
                case -495785498:
                    if (identifier.equals(decodeString(
                            (char) TextUtils.indexOf("", "", 0),
                            (ViewConfiguration.getJumpTapTimeout() >> 16) + 21,
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 52).intern())) {
                        hashCode2 = 2;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // Four-argument lastIndexOf on an empty string is -1, so the length is 15, and
                // Color.red(0) is 0, so the offset is 18.
                case -453012127:
                    if (identifier.equals(decodeString(
                            (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                            TextUtils.lastIndexOf("", '0', 0, 0) + 16,
                            Color.red(0) + 18).intern())) {
                        hashCode2 = 0;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -374448056:
                    // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which is -16777216 as an
                    // int, so this length is -16777164 + 16777216 = 52. The same subtraction gives
                    // length 11 at case 892841421 and length 21 at case 1074855404.
                    if (identifier.equals(decodeString(
                            (char) (23081 - (byte) KeyEvent.getModifierMetaStateMask()),
                            -16777164 - Color.rgb(0, 0, 0),
                            1428 - (ViewConfiguration.getScrollBarSize() >> 8)).intern())) {
                        hashCode2 = 57;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -323393690:
                    char makeMeasureSpec = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
                    float complexToFloat2 = TypedValue.complexToFloat(0);
                    if (identifier.equals(decodeString(
                            makeMeasureSpec,
                            (complexToFloat2 > 0.0f ? 1 : (complexToFloat2 == 0.0f ? 0 : -1)) + 12,
                            (ViewConfiguration.getScrollDefaultDelay() >> 16) + 242).intern())) {
                        hashCode2 = 13;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // getMinVolume() is 0.0f, so the key character is 57637, and Color.green(0) is 0,
                // so the offset is 1632.
                case -239039370:
                    float minVolume2 = AudioTrack.getMinVolume();
                    if (identifier.equals(decodeString(
                            (char) (57637 - (minVolume2 > 0.0f ? 1 : (minVolume2 == 0.0f ? 0 : -1))),
                            48 - KeyEvent.keyCodeFromString(""),
                            Color.green(0) + 1632).intern())) {
                        step = branchCounter + 39;
                        branchState = step % 128;
                        hashCode2 = step % 2 == 0 ? 123 : 64;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -156796625:
                    // Color.blue(0) gives key character 0 and getTrimmedLength("") gives length
                    // 17. The offset is 16778334 - 16777216 = 1118, because Color.rgb(0, 0, 0) is
                    // -16777216.
                    if (identifier.equals(decodeString(
                            (char) Color.blue(0),
                            TextUtils.getTrimmedLength("") + 17,
                            Color.rgb(0, 0, 0) + 16778334).intern())) {
                        // Counter update without a parity choice: branchState becomes
                        // (branchCounter + 103) mod 128, and the slot is 48 (MBridgeBaseView)
                        // regardless of the sum.
                        step = branchCounter + 103;
                        branchState = step % 128;
                        hashCode2 = 48;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // indexOf with an empty needle and range 0..0 is 0, so the key character is 0.
                // Color.red(0) gives length 17, and Gravity.getAbsoluteGravity(0, 0) is 0, giving
                // offset 668.
                case -126256187:
                    if (identifier.equals(decodeString(
                            (char) TextUtils.indexOf("", "", 0, 0),
                            17 - Color.red(0),
                            668 - Gravity.getAbsoluteGravity(0, 0)).intern())) {
                        hashCode2 = 34;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -121577375:
                    if (identifier.equals(decodeString(
                            (char) (44224 - (ViewConfiguration.getEdgeSlop() >> 16)),
                            12 - (ViewConfiguration.getScrollBarSize() >> 8),
                            624 - (KeyEvent.getMaxKeyCode() >> 16)).intern())) {
                        hashCode2 = 31;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -75274960:
                    if (identifier.equals(decodeString(
                            (char) (ViewConfiguration.getKeyRepeatDelay() >> 16),
                            View.resolveSize(0, 0) + 8,
                            117 - (android.os.Process.myTid() >> 22)).intern())) {
                        hashCode2 = 6;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case -33766813:
                    if (identifier.equals(decodeString(
                            (char) (56797 - TextUtils.getOffsetBefore("", 0)),
                            25 - KeyEvent.getDeadChar(0, 0),
                            156 - (ViewConfiguration.getFadingEdgeLength() >> 16)).intern())) {
                        hashCode2 = 9;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case 114573451:
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    if (identifier.equals(decodeString(
                            (char) (1 - (globalActionKeyTimeout < 0 ? -1 : (globalActionKeyTimeout == 0 ? 0 : 1))),
                            Color.green(0) + 11,
                            577 - TextUtils.indexOf("", '0', 0)).intern())) {
                        hashCode2 = 29;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case 154057692:
                    if (identifier.equals(decodeString(
                            (char) View.getDefaultSize(0, 0),
                            17 - (ViewConfiguration.getScrollBarSize() >> 8),
                            636 - (ViewConfiguration.getTouchSlop() >> 8)).intern())) {
                        hashCode2 = 32;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case 174921027:
                    if (identifier.equals(decodeString(
                            (char) ExpandableListView.getPackedPositionType(0L),
                            50 - Color.green(0),
                            (ViewConfiguration.getKeyRepeatDelay() >> 16) + 1282).intern())) {
                        hashCode2 = 53;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // This hash also appears in the fallback switch. If the identifier is not the
                // string decoded here, the slot stays -1 and the fallback compares it with a
                // second string of the same hash, which resolves to the newout
                // RewardVideoListener. Color.argb of zeros is 0, so the key character is 9706.
                case 329817920:
                    char argb = (char) (Color.argb(0, 0, 0, 0) + 9706);
                    int keyRepeatDelay = 19 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                    long uptimeMillis3 = SystemClock.uptimeMillis();
                    if (identifier.equals(decodeString(
                            argb,
                            keyRepeatDelay,
                            (uptimeMillis3 < 0 ? -1 : (uptimeMillis3 == 0 ? 0 : 1)) + 180).intern())) {
                        hashCode2 = 10;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // The empty needle gives indexOf 0 in both places, so the key character is 19319
                // and the length is 12.
                case 336960212:
                    if (identifier.equals(decodeString(
                            (char) (TextUtils.indexOf("", "", 0) + 19319),
                            TextUtils.indexOf("", "", 0) + 12,
                            (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 469).intern())) {
                        hashCode2 = 23;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // Four-argument lastIndexOf on an empty string is -1, so the key character is
                // 13996, the length is 21 and the offset is 349.
                case 373899945:
                    if (identifier.equals(decodeString(
                            (char) (13995 - TextUtils.lastIndexOf("", '0', 0, 0)),
                            20 - TextUtils.lastIndexOf("", '0'),
                            TextUtils.lastIndexOf("", '0', 0, 0) + 350).intern())) {
                        hashCode2 = 17;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case 427609920:
                    if (identifier.equals(decodeString(
                            (char) (11406 - (ViewConfiguration.getKeyRepeatDelay() >> 16)),
                            (ViewConfiguration.getTouchSlop() >> 8) + 50,
                            1354 - (android.os.Process.myPid() >> 22)).intern())) {
                        hashCode2 = 55;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case 604727084:
                    if (identifier.equals(decodeString(
                            (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                            12 - TextUtils.indexOf("", "", 0),
                            (ViewConfiguration.getLongPressTimeout() >> 16) + 685).intern())) {
                        hashCode2 = 35;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case 675209731:
                    if (identifier.equals(decodeString(
                            (char) (64719 - (KeyEvent.getMaxKeyCode() >> 16)),
                            10 - KeyEvent.keyCodeFromString(""),
                            (ViewConfiguration.getDoubleTapTimeout() >> 16) + 125).intern())) {
                        hashCode2 = 7;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // Color.alpha(0) is 0, so the key character is 64288, and makeMeasureSpec(0, 0) is
                // 0, so the offset is 1180.
                case 713779451:
                    if (identifier.equals(decodeString(
                            (char) (Color.alpha(0) + 64288),
                            (ViewConfiguration.getTouchSlop() >> 8) + 26,
                            1180 - View.MeasureSpec.makeMeasureSpec(0, 0)).intern())) {
                        hashCode2 = 50;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // Color.rgb(0, 0, 0) is -16777216, so the key character is (char) (16811849 -
                // 16777216) = 34633.
                case 745946635:
                    if (identifier.equals(decodeString(
                            (char) (Color.rgb(0, 0, 0) + 16811849),
                            13 - ExpandableListView.getPackedPositionChild(0L),
                            417 - TextUtils.getCapsMode("", 0, 0)).intern())) {
                        hashCode2 = 20;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case 824636291:
                    float scrollFriction4 = ViewConfiguration.getScrollFriction();
                    char scrollFrictionChar = (char) ((scrollFriction4 > 0.0f ? 1 : (scrollFriction4 == 0.0f ? 0 : -1)) - 1);
                    int indexOf = TextUtils.indexOf("", '0', 0) + 22;
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    if (identifier.equals(decodeString(
                            scrollFrictionChar,
                            indexOf,
                            136 - (currentThreadTimeMillis < -1 ? -1 : (currentThreadTimeMillis == -1 ? 0 : 1))).intern())) {
                        hashCode2 = 8;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // MeasureSpec.getSize(0) is 0, so the key character is 34591.
                case 858158177:
                    char size = (char) (View.MeasureSpec.getSize(0) + 34591);
                    long globalActionKeyTimeout2 = ViewConfiguration.getGlobalActionKeyTimeout();
                    if (identifier.equals(decodeString(
                            size,
                            (globalActionKeyTimeout2 < 0 ? -1 : (globalActionKeyTimeout2 == 0 ? 0 : 1)) + 47,
                            1500 - android.os.Process.getGidForName("")).intern())) {
                        hashCode2 = 59;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case 888727913:
                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                    if (identifier.equals(decodeString(
                            (char) (1 - (elapsedCpuTime < 0 ? -1 : (elapsedCpuTime == 0 ? 0 : 1))),
                            (android.os.Process.getThreadPriority(0) + 20 >> 6) + 19,
                            View.MeasureSpec.getMode(0) + 33).intern())) {
                        hashCode2 = 1;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case 892841421:
                    if (identifier.equals(decodeString(
                            (char) (38744 - KeyEvent.keyCodeFromString("")),
                            -16777205 - Color.rgb(0, 0, 0),
                            Color.blue(0) + 493).intern())) {
                        hashCode2 = 25;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // getDefaultSize(0, 0) is 0, so the key character is 36252.
                // Drawable.resolveOpacity returns its first argument when both are equal, here 0,
                // so the length is 11.
                case 897829864:
                    if (identifier.equals(decodeString(
                            (char) (36252 - View.getDefaultSize(0, 0)),
                            11 - Drawable.resolveOpacity(0, 0),
                            697 - (ViewConfiguration.getPressedStateDuration() >> 16)).intern())) {
                        hashCode2 = 36;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case 950749305:
                    long globalActionKeyTimeout3 = ViewConfiguration.getGlobalActionKeyTimeout();
                    if (identifier.equals(decodeString(
                            (char) (1 - (globalActionKeyTimeout3 < 0 ? -1 : (globalActionKeyTimeout3 == 0 ? 0 : 1))),
                            View.resolveSizeAndState(0, 0, 0) + 45,
                            1135 - (ViewConfiguration.getTapTimeout() >> 16)).intern())) {
                        hashCode2 = 49;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case 989671232:
                    if (identifier.equals(decodeString(
                            (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                            25 - TextUtils.lastIndexOf("", '0'),
                            (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 967).intern())) {
                        hashCode2 = 44;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case 1014009286:
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    if (identifier.equals(decodeString(
                            (char) (1 - (elapsedRealtime < 0 ? -1 : (elapsedRealtime == 0 ? 0 : 1))),
                            Color.blue(0) + 21,
                            1047 - (android.os.Process.myPid() >> 22)).intern())) {
                        hashCode2 = 46;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // getMirror('0') is 48, so the key character is 50387 - 48 = 50339.
                // getPackedPositionType(0L) reports the group type 0, so the length is 56.
                case 1050400725:
                    char mirror = (char) (50387 - AndroidCharacter.getMirror('0'));
                    int packedPositionType = 56 - ExpandableListView.getPackedPositionType(0L);
                    long elapsedCpuTime2 = android.os.Process.getElapsedCpuTime();
                    if (identifier.equals(decodeString(
                            mirror,
                            packedPositionType,
                            (elapsedCpuTime2 < 0 ? -1 : (elapsedCpuTime2 == 0 ? 0 : 1)) + 770).intern())) {
                        hashCode2 = 39;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case 1074855404:
                    if (identifier.equals(decodeString(
                            (char) (TextUtils.indexOf("", '0', 0, 0) + 2101),
                            -16777195 - Color.rgb(0, 0, 0),
                            1480 - (ViewConfiguration.getDoubleTapTimeout() >> 16)).intern())) {
                        hashCode2 = 58;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // combineMeasuredStates(0, 0) ORs two zero states, so the key character is 0.
                case 1118286493:
                    char measuredStates = (char) View.combineMeasuredStates(0, 0);
                    int gidForName2 = 34 - android.os.Process.getGidForName("");
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    if (identifier.equals(decodeString(
                            measuredStates,
                            gidForName2,
                            (packedPositionForGroup < 0 ? -1 : (packedPositionForGroup == 0 ? 0 : 1)) + 589).intern())) {
                        hashCode2 = 30;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // Color.green(0) is 0, so the length is 12. complexToFloat(0) is 0.0f, so the
                // offset is 481.
                case 1139753057:
                    char deadChar = (char) (KeyEvent.getDeadChar(0, 0) + 34051);
                    int green = 12 - Color.green(0);
                    float complexToFloat3 = TypedValue.complexToFloat(0);
                    if (identifier.equals(decodeString(
                            deadChar,
                            green,
                            481 - (complexToFloat3 > 0.0f ? 1 : (complexToFloat3 == 0.0f ? 0 : -1))).intern())) {
                        hashCode2 = 24;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // makeMeasureSpec(0, 0) is 0, so the key character is 47843.
                case 1297340448:
                    if (identifier.equals(decodeString(
                            (char) (47843 - View.MeasureSpec.makeMeasureSpec(0, 0)),
                            (ViewConfiguration.getTapTimeout() >> 16) + 20,
                            (ViewConfiguration.getTouchSlop() >> 8) + 222).intern())) {
                        // branchState becomes (branchCounter + 69) mod 128, and the slot is always
                        // 12 (InterstitialListener) on a match.
                        step = branchCounter + 69;
                        branchState = step % 128;
                        hashCode2 = 12;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // indexOf on an empty string is -1, so the key character is (char) (-1 + 1) = 0,
                // and getSize(0) is 0, so the offset is 653.
                case 1331885131:
                    if (identifier.equals(decodeString(
                            (char) (-1 - TextUtils.indexOf("", '0', 0)),
                            15 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                            653 - View.MeasureSpec.getSize(0)).intern())) {
                        hashCode2 = 33;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // The empty needle gives indexOf 0, so the key character is 15131, and Color.argb
                // of zeros is 0, so the length is 22.
                case 1342927760:
                    if (identifier.equals(decodeString(
                            (char) (TextUtils.indexOf("", "", 0) + 15131),
                            22 - Color.argb(0, 0, 0, 0),
                            (ViewConfiguration.getPressedStateDuration() >> 16) + 200).intern())) {
                        hashCode2 = 11;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // PointF.length(0, 0) is 0, so the key character is 33992. Color.red(0) gives
                // length 16, and getOffsetAfter("", 0) is 0, giving offset 562.
                case 1357502028:
                    float length3 = PointF.length(0.0f, 0.0f);
                    if (identifier.equals(decodeString(
                            (char) (33992 - (length3 > 0.0f ? 1 : (length3 == 0.0f ? 0 : -1))),
                            16 - Color.red(0),
                            562 - TextUtils.getOffsetAfter("", 0)).intern())) {
                        // This case rewrites branchCounter from branchState. With branchState at
                        // its initial 1 the sum is 78, which is even, so slot 28
                        // (CommonJumpLoader) is chosen; an odd sum would choose 56
                        // (MBridgeLandingPageView).
                        step = branchState + 77;
                        branchCounter = step % 128;
                        hashCode2 = step % 2 != 0 ? 56 : 28;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case 1424096196:
                    if (identifier.equals(decodeString(
                            (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 62601),
                            (ViewConfiguration.getLongPressTimeout() >> 16) + 10,
                            (ViewConfiguration.getScrollDefaultDelay() >> 16) + 91).intern())) {
                        hashCode2 = 4;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // Both getMinVolume() reads are 0.0f, so the length is 10 and the offset is 1680.
                case 1492060322:
                    char bitsPerPixel = (char) (-1 - ImageFormat.getBitsPerPixel(0));
                    float minVolume3 = AudioTrack.getMinVolume();
                    float minVolume4 = AudioTrack.getMinVolume();
                    if (identifier.equals(decodeString(
                            bitsPerPixel,
                            (minVolume3 > 0.0f ? 1 : (minVolume3 == 0.0f ? 0 : -1)) + 10,
                            (minVolume4 > 0.0f ? 1 : (minVolume4 == 0.0f ? 0 : -1)) + 1680).intern())) {
                        hashCode2 = 65;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case 1505622627:
                    long currentThreadTimeMillis2 = SystemClock.currentThreadTimeMillis();
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    if (identifier.equals(decodeString(
                            (char) ((currentThreadTimeMillis2 < -1 ? -1 : (currentThreadTimeMillis2 == -1 ? 0 : 1)) - 1),
                            (packedPositionForChild < 0
                                    ? -1
                                    : (packedPositionForChild == 0 ? 0 : 1)) + 17,
                            1570 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)).intern())) {
                        hashCode2 = 61;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // lastIndexOf on an empty string is -1, so the key character is 55901, and
                // getAbsoluteGravity(0, 0) is 0, so the length is 50.
                case 1664904176:
                    if (identifier.equals(decodeString(
                            (char) (55900 - TextUtils.lastIndexOf("", '0')),
                            Gravity.getAbsoluteGravity(0, 0) + 50,
                            KeyEvent.keyCodeFromString("") + 1068).intern())) {
                        hashCode2 = 47;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case 1855930960:
                    if (identifier.equals(decodeString(
                            (char) (ViewConfiguration.getLongPressTimeout() >> 16),
                            (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 26,
                            370 - (ViewConfiguration.getWindowTouchSlop() >> 8)).intern())) {
                        hashCode2 = 18;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // This hash also appears in the fallback switch. An identifier with this hash that
                // differs from the string decoded here can still match there and resolve to the
                // newout MBRewardVideoHandler. getMinVolume() is 0.0f, so the key character is 0,
                // and the offset is -16776820 + 16777216 = 396.
                case 1884374718:
                    float minVolume5 = AudioTrack.getMinVolume();
                    long globalActionKeyTimeout4 = ViewConfiguration.getGlobalActionKeyTimeout();
                    if (identifier.equals(decodeString(
                            (char) (minVolume5 > 0.0f ? 1 : (minVolume5 == 0.0f ? 0 : -1)),
                            (globalActionKeyTimeout4 < 0 ? -1 : (globalActionKeyTimeout4 == 0 ? 0 : 1)) + 20,
                            -16776820 - Color.rgb(0, 0, 0)).intern())) {
                        // branchCounter is rewritten from branchState. With branchState at its
                        // initial 1 the sum is 28, which is even, selecting slot 19
                        // (MBRewardVideoHandler in the out package); an odd sum would select 64
                        // (DomainMBCommonActivity).
                        step = branchState + 27;
                        branchCounter = step % 128;
                        hashCode2 = step % 2 != 0 ? 64 : 19;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // Color.green(0) is 0, so the key character is 25494.
                case 2041991951:
                    char green2 = (char) (Color.green(0) + 25494);
                    int fadingEdgeLength = 16 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    if (identifier.equals(decodeString(
                            green2,
                            fadingEdgeLength,
                            (zoomControlsTimeout < 0 ? -1 : (zoomControlsTimeout == 0 ? 0 : 1)) + 100).intern())) {
                        // branchState becomes (branchCounter + 117) mod 128, and the slot is 5
                        // (MBCommonActivity) on every match.
                        step = branchCounter + 117;
                        branchState = step % 128;
                        hashCode2 = 5;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                case 2073767153:
                    char axisFromString = (char) (-1 - MotionEvent.axisFromString(""));
                    long elapsedCpuTime3 = android.os.Process.getElapsedCpuTime();
                    if (identifier.equals(decodeString(
                            axisFromString,
                            55 - (elapsedCpuTime3 < 0 ? -1 : (elapsedCpuTime3 == 0 ? 0 : 1)),
                            KeyEvent.keyCodeFromString("") + 1206).intern())) {
                        hashCode2 = 51;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // getTrimmedLength("") and Color.blue(0) are both 0, so the key character is 0 and
                // the length is 43.
                case 2118015322:
                    if (identifier.equals(decodeString(
                            (char) TextUtils.getTrimmedLength(""),
                            Color.blue(0) + 43,
                            (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 504).intern())) {
                        hashCode2 = 26;
                        break;
                    }
                    hashCode2 = -1;
                    break;
                // Hashes with no case skip string decoding entirely and go straight to the
                // fallback pass.
                default:
                    hashCode2 = -1;
                    break;
            }
            // Second stage: slot to class. Several slot pairs share a class (13 and 14, 15 and 16,
            // 25 and 26, and so on), so two different identifiers can name the same class, and
            // slots 3 and 62 both return AbstractJSActivity from separate cases.
            switch (hashCode2) {
                case 0:
                    return MBConfiguration.class;
                case 1:
                    return MBridgeSDKFactory.class;
                case 2:
                    return MBRewardVideoActivity.class;
                case 3:
                    return AbstractJSActivity.class;
                case 4:
                    return MBBaseActivity.class;
                case 5:
                    return MBCommonActivity.class;
                case 6:
                    return Campaign.class;
                case 7:
                    return CampaignEx.class;
                case 8:
                    return InterVideoOutListener.class;
                case 9:
                    return InterstitialVideoListener.class;
                case 10:
                    return RewardVideoListener.class;
                case 11:
                    return MBInterstitialActivity.class;
                case 12:
                    return InterstitialListener.class;
                case 13:
                case 14:
                    return MBBannerView.class;
                case 15:
                case 16:
                    return MBBannerWebView.class;
                case 17:
                    return MBInterstitialHandler.class;
                case 18:
                    return MBInterstitialVideoHandler.class;
                case 19:
                    return MBRewardVideoHandler.class;
                case 20:
                    return NativeListener.class;
                case 21:
                    return NativeListener.NativeTrackingListener.class;
                case 22:
                    return NativeListener.NativeAdListener.class;
                case 23:
                    return CampaignUnit.class;
                case 24:
                    return BaseFragment.class;
                case 25:
                case 26:
                    return BrowserView.class;
                case 27:
                    return WebViewFragment.class;
                case 28:
                    return CommonJumpLoader.class;
                case 29:
                case 30:
                    return MBImageView.class;
                case 31:
                    return MBridgeSDK.class;
                case 32:
                    return MBridgeConstans.class;
                case 33:
                    return LoadingActivity.class;
                case 34:
                    return IDownloadListener.class;
                case 35:
                    return interstitial.class;
                case 36:
                case 37:
                    return BaseWebView.class;
                case 38:
                case 39:
                    return WindVaneWebView.class;
                case 40:
                case 41:
                    return MBridgeVideoView.class;
                case 42:
                case 43:
                    return MBridgeVastEndCardView.class;
                case 44:
                case 45:
                    return MBridgeNativeEndCardView.class;
                case 46:
                case 47:
                    return MBridgeClickCTAView.class;
                case 48:
                case 49:
                    return MBridgeBaseView.class;
                case 50:
                case 51:
                    return MBridgeClickMiniCardView.class;
                case 52:
                case 53:
                    return MBridgeContainerView.class;
                case 54:
                case 55:
                    return MBridgeH5EndCardView.class;
                case 56:
                case 57:
                    return MBridgeLandingPageView.class;
                case 58:
                case 59:
                    return MBridgePlayableView.class;
                case 60:
                    return OnMBMediaViewListener.class;
                case 61:
                    return BannerAdListener.class;
                case 62:
                    return AbstractJSActivity.class;
                case 63:
                case 64:
                    // Slots 63 and 64 advance the counters once more: branchState becomes
                    // (branchCounter + 71) mod 128. When the unreduced sum is even, throw null
                    // raises a NullPointerException to the caller instead of returning the class,
                    // so resolveClass can throw here even for a matched identifier.
                    Class<DomainMBCommonActivity> domainActivity = DomainMBCommonActivity.class;
                    step = branchCounter + 71;
                    branchState = step % 128;
                    if (step % 2 == 0) {
                        throw null;
                    }
                    return domainActivity;
                case 65:
                    return MBridgeIds.class;
                case 66:
                    return RewardInfo.class;
                // Fallback for any slot the list above lacks, including -1: a second hash switch
                // over four classes in the newout package, built the same way as the main stage.
                default:
                    switch (identifier.hashCode()) {
                        // getMaxKeyCode() is far below 65536, so shifting it right by 16 gives 0
                        // and the key character is 9706. getDeadChar(0, 0) is 0 when no dead key
                        // is given, so the offset is 181.
                        case 329817920:
                            if (identifier.equals(decodeString(
                                    (char) ((KeyEvent.getMaxKeyCode() >> 16) + 9706),
                                    MotionEvent.axisFromString("") + 20,
                                    KeyEvent.getDeadChar(0, 0) + 181).intern())) {
                                hashCode = 3;
                                break;
                            }
                            hashCode = -1;
                            break;
                        // indexOf on an empty string is -1, so the key character is 0. getMode(0)
                        // is 0, so the length is 23, and complexToFraction of zero data is 0.0f,
                        // so the offset is 1700.
                        case 834115686:
                            char indexOf2 = (char) (TextUtils.indexOf("", '0', 0) + 1);
                            int mode = View.MeasureSpec.getMode(0) + 23;
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
                            if (identifier.equals(decodeString(
                                    indexOf2,
                                    mode,
                                    1700 - (complexToFraction > 0.0f ? 1 : (complexToFraction == 0.0f ? 0 : -1))).intern())) {
                                hashCode = 1;
                                break;
                            }
                            hashCode = -1;
                            break;
                        case 1499766450:
                            // AudioTrack.getMaxVolume() returns 1.0f, so its sign is 1 and the key
                            // character is 2412. resolveSizeAndState(0, 0, 0) is 0, so the offset
                            // is 1723.
                            float maxVolume = AudioTrack.getMaxVolume();
                            if (identifier.equals(decodeString(
                                    (char) ((maxVolume > 0.0f ? 1 : (maxVolume == 0.0f ? 0 : -1)) + 2411),
                                    (ViewConfiguration.getTapTimeout() >> 16) + 22,
                                    View.resolveSizeAndState(0, 0, 0) + 1723).intern())) {
                                hashCode = 2;
                                break;
                            }
                            hashCode = -1;
                            break;
                        // getTrimmedLength("") is 0, so the key character is 0, and getMode(0) is
                        // 0, so the length is 21. complexToFraction(0, 0, 0) is 0.0f, so the
                        // offset is 396.
                        case 1884374718:
                            char trimmedLength = (char) TextUtils.getTrimmedLength("");
                            int mode2 = 21 - View.MeasureSpec.getMode(0);
                            float complexToFraction2 = TypedValue.complexToFraction(0, 0.0f, 0.0f);
                            if (identifier.equals(decodeString(
                                    trimmedLength,
                                    mode2,
                                    396 - (complexToFraction2 > 0.0f ? 1 : (complexToFraction2 == 0.0f ? 0 : -1))).intern())) {
                                hashCode = 0;
                                break;
                            }
                            hashCode = -1;
                            break;
                        default:
                            hashCode = -1;
                            break;
                    }
                    // Slot to newout class. The default covers both unknown hashes and hash hits
                    // whose string did not match, so any unresolved identifier yields null rather
                    // than an exception.
                    switch (hashCode) {
                        case 0:
                            return com.mbridge.msdk.newout.MBRewardVideoHandler.class;
                        case 1:
                            return MBBidRewardVideoHandler.class;
                        case 2:
                            return IMBRRewardVideoHandler.class;
                        case 3:
                            return com.mbridge.msdk.newout.RewardVideoListener.class;
                        default:
                            return null;
                    }
            }
        }

        /**
         * Returns MBridgeIds.getPlacementId(). Before and after the read, branchState becomes
         * branchCounter plus 77 or 51, modulo 128, and an even unreduced sum ends the call with
         * throw null, which raises NullPointerException. A null argument also throws
         * NullPointerException.
         */
        private static String extractPlacementId(MBridgeIds mBridgeIds) {
            int i = branchCounter + 77;
            branchState = i % 128;
            if (i % 2 == 0) {
                mBridgeIds.getPlacementId();
                throw null;
            }
            String placementId = mBridgeIds.getPlacementId();
            int i2 = branchCounter + 51;
            branchState = i2 % 128;
            if (i2 % 2 == 0) {
                throw null;
            }
            return placementId;
        }

        // Decodes i characters of the table, starting at offset, with the given key character.
        private static String decodeString(char k, int i, int offset) {
            // The lock is needed because StringCodec.position is a static index shared by every
            // decode. Two threads decoding at once would otherwise advance each other's index and
            // skip or repeat characters.
            synchronized (StringCodec.lock) {
                // The output length is exactly i: i = 0 yields an empty string, and a negative i
                // throws NegativeArraySizeException before the lock is released.
                char[] data = new char[i];
                // Reset on every call, so a decode never resumes from the index left by the
                // previous one.
                StringCodec.position = 0;
                while (StringCodec.position < i) {
                    int idx = StringCodec.position;
                    // Worked example: with offset 454 and position 2 the character is
                    // charTable[456] ^ (2 * charKey) ^ k. The XOR is done in long arithmetic and
                    // then cast to char, so only its low 16 bits survive.
                    data[idx] = (char) (int) ((charTable[idx + offset] ^ ((long) StringCodec.position * charKey)) ^ k);
                    StringCodec.position++;
                }
                // Built from a fresh array on each call, so the returned string never shares the
                // working buffer with a later decode.
                return new String(data);
            }
        }

        /**
         * Throws any Throwable without declaring checked exceptions. T is inferred as an unchecked
         * type at the call site and the cast is erased, so the same object is thrown unchanged,
         * and the declared RuntimeException result is never produced.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Sibling resolver with its own counters, table and key. These statics hide the same-named
     * fields of the enclosing class, so none of this state is shared with CampaignReader.
     */
    public static final class CampaignFields extends ClassResolver {

        /**
         * branchState starts at 1 and branchCounter at the default 0, matching CampaignReader's
         * starting values but stored separately.
         */
        private static int branchState = 1;
        private static int branchCounter;
        /**
         * A table and key of its own, separate from CampaignReader's, so a string decoded here
         * depends only on these two fields and its call arguments.
         */
        private static char[] charTable;
        private static long charKey;
    }
}
