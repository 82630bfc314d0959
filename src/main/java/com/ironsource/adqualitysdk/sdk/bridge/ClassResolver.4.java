/*
 * Exposes campaign, banner, ID and reward data from the imported ad SDK types through string-keyed
 * functions. getFunctionMap builds a fresh HashMap whose keys come from decodeString and whose
 * Function3 values cast positional arguments from a List and forward them to static helpers on
 * CampaignReader. getSdkVersion looks up a value in a shared configuration holder, keyed by
 * MBConfiguration and another decoded string. Each named method of CampaignReader updates a pair
 * of static counters, flowSeed and flowIndex, so the branch a call takes depends on the calls made
 * before it.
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
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBConfiguration;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base under BaseClassResolver; the nested CampaignReader extends it and calls
 * decodeString unqualified from this hierarchy.
 */
public abstract class ClassResolver extends BaseClassResolver {
    // Counters that drive the obfuscated branch flow.
    private static int baseFlowSeed = 1;
    private static int baseFlowIndex;
    private static char[] baseKeyChars = {47};

    /**
     * Concrete resolver for campaign, banner, ID and reward objects. All of its state is static,
     * so every instance and every thread shares the same counters.
     */
    public static final class CampaignReader extends ClassResolver {
        // Counters that drive the obfuscated branch flow.
        private static int flowIndex = 0;
        /**
         * Both counters stay in 0..127, because every update adds a positive constant to a value
         * already in that range and then takes the sum modulo 128.
         */
        private static int flowSeed = 1;
        private static char[] keyChars;
        private static long keyMask;

        /**
         * The result comes only from checkReward, and the counter updates around it do not change
         * it. The function map calls this with list position 0 cast to RewardInfo, and the boolean
         * is autoboxed when returned as Object.
         */
        public static boolean isRewardValid(RewardInfo info) {
            // Example: with flowIndex at 0, next is 69, so flowSeed becomes 69 and parity is 1.
            int next = flowIndex + 69;
            flowSeed = next % 128;
            int parity = next % 2;
            boolean valid = checkReward(info);
            // Leaves flowSeed at (flowIndex + 1) % 128, for example 1 when flowIndex is 0, and
            // later methods start from that value.
            int after = flowIndex + 1;
            flowSeed = after % 128;
            int afterParity = after % 2;
            return valid;
        }

        /**
         * Reads the name straight from the RewardInfo getter, so a null info throws
         * NullPointerException at that call.
         */
        private static String getRewardName(RewardInfo info) {
            // Example: with flowSeed 1, next is 62 and flowIndex becomes 62. Then after is 62 + 57
            // = 119, so flowSeed becomes 119.
            int next = flowSeed + 61;
            flowIndex = next % 128;
            int parity = next % 2;
            String rewardName = info.getRewardName();
            int after = flowIndex + 57;
            flowSeed = after % 128;
            if (after % 2 == 0) {
                int unreachable = 17 / 0;
            }
            return rewardName;
        }

        // Maps the decoded function names to calls into the MBridge SDK.
        @Override
        public final Map<String, BaseClassResolver.Function3> getFunctionMap() {
            // A new map is built on every call, so a caller can keep or change the result without
            // affecting later calls. If two decoded names ever match, the later put replaces the
            // earlier entry.
            HashMap<String, BaseClassResolver.Function3> map = new HashMap<>();
            // Each key comes from decodeString with a character, a length and a third argument,
            // all computed at run time from platform calls. The key is then interned, so equal
            // names share one String instance.
            map.put(decodeString((char) (android.os.Process.getThreadPriority(0) + 20 >> 6),
                    15 - (KeyEvent.getMaxKeyCode() >> 16), Color.green(0) + 1745).intern(), new BaseClassResolver.Function3() {
                // Entries that take no arguments ignore both the list and the listener; this one
                // returns whatever getMBridgeSdk returns.
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.getMBridgeSdk();
                }
            });
            // Color.blue(0) and Color.argb(0, 0, 0, 0) are both 0, so this entry's character is
            // 58746 and its length is 14.
            map.put(decodeString((char) (Color.blue(0) + 58746), Color.argb(0, 0, 0, 0) + 14,
                    1759 - TextUtils.lastIndexOf("", '0', 0, 0)).intern(), new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    // Argument entries read list position 0 and cast it. An empty list throws
                    // IndexOutOfBoundsException, and an element of another type throws
                    // ClassCastException before the helper runs.
                    return CampaignReader.extractPackageName((CampaignEx) list.get(0));
                }
            });
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // The nested conditional is a sign function that yields -1, 0 or 1. When
            // elapsedRealtime is positive, the character is 21425 + 1 = 21426; when it is zero,
            // the character stays 21425.
            map.put(decodeString((char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 21425),
                    Drawable.resolveOpacity(0, 0) + 11, ExpandableListView.getPackedPositionChild(0L) + 1775).intern(),
                    new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractClickUrl((CampaignEx) list.get(0));
                }
            });
            char linkTypeChar = (char) (ExpandableListView.getPackedPositionType(0L) + 21122);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            // Two sign terms feed the length and the third argument. A positive scroll friction
            // adds 1 to 10, and a positive global action key timeout subtracts 1 from 1786, giving
            // 11 and 1785 in that case.
            map.put(decodeString(linkTypeChar, (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 10,
                    1786 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)).intern(),
                    new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractLinkType((CampaignEx) list.get(0));
                }
            });
            char imageUrlChar = (char) View.resolveSizeAndState(0, 0, 0);
            int imageUrlLength = TextUtils.indexOf("", "") + 11;
            float maxVolume = AudioTrack.getMaxVolume();
            map.put(decodeString(imageUrlChar, imageUrlLength, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 1795).intern(),
                    new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractImageUrl((CampaignEx) list.get(0));
                }
            });
            map.put(decodeString((char) (48 - AndroidCharacter.getMirror('0')), 10 - View.resolveSizeAndState(0, 0, 0),
                    1806 - TextUtils.lastIndexOf("", '0')).intern(), new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractIconUrl((CampaignEx) list.get(0));
                }
            });
            char idChar = (char) (KeyEvent.getMaxKeyCode() >> 16);
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            float maxVolume1 = AudioTrack.getMaxVolume();
            // The sign of the process CPU time sets the length: 7 when the process reports a
            // positive time, 6 when it reports zero.
            map.put(decodeString(idChar, (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 6,
                    1818 - (maxVolume1 > 0.0F ? 1 : maxVolume1 == 0.0F ? 0 : -1)).intern(), new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractId((CampaignEx) list.get(0));
                }
            });
            map.put(decodeString((char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                    23 - (ViewConfiguration.getScrollBarSize() >> 8), 1824 - KeyEvent.normalizeMetaState(0)).intern(),
                    new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    // Order matters: position 0 must be an MBBannerView and position 1 a
                    // BannerAdListener. A list shorter than two elements throws before the
                    // listener is set.
                    CampaignReader.setBannerListener((MBBannerView) list.get(0), (BannerAdListener) list.get(1));
                    // Setting a listener gives no value back, so invoke always answers null for
                    // this entry.
                    return null;
                }
            });
            map.put(decodeString((char) (32812 - (ViewConfiguration.getWindowTouchSlop() >> 8)), View.MeasureSpec.getSize(0) + 9,
                    1846 - TextUtils.lastIndexOf("", '0', 0, 0)).intern(), new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractAdType((CampaignEx) list.get(0));
                }
            });
            map.put(decodeString((char) (ExpandableListView.getPackedPositionChild(0L) + 1),
                    Gravity.getAbsoluteGravity(0, 0) + 15, 1856 - TextUtils.indexOf("", "", 0, 0)).intern(),
                    new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractEndScreenUrl((CampaignEx) list.get(0));
                }
            });
            char unitIdChar = (char) KeyEvent.keyCodeFromString("");
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            map.put(decodeString(unitIdChar, (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 17,
                    (ViewConfiguration.getTouchSlop() >> 8) + 1871).intern(), new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractCampaignUnitId((CampaignEx) list.get(0));
                }
            });
            // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which is -16777216 as an int. Adding
            // 16777230 gives a length of 14.
            map.put(decodeString((char) (25347 - TextUtils.indexOf("", '0', 0)), Color.rgb(0, 0, 0) + 16777230,
                    (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1888).intern(), new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractPlacementId((CampaignEx) list.get(0));
                }
            });
            map.put(decodeString((char) (ViewConfiguration.getScrollDefaultDelay() >> 16), TextUtils.getOffsetAfter("", 0) + 12,
                    1902 - (android.os.Process.getThreadPriority(0) + 20 >> 6)).intern(), new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractBannerUrl((CampaignEx) list.get(0));
                }
            });
            float length = PointF.length(0.0F, 0.0F);
            // PointF.length(0, 0) is the distance from the origin to itself, which is 0, so the
            // sign expression makes this character 0.
            char adZipChar = (char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
            int adZipLength = TextUtils.getOffsetAfter("", 0) + 8;
            float maxVolume2 = AudioTrack.getMaxVolume();
            map.put(decodeString(adZipChar, adZipLength, 1915 - (maxVolume2 > 0.0F ? 1 : maxVolume2 == 0.0F ? 0 : -1)).intern(),
                    new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractAdZip((CampaignEx) list.get(0));
                }
            });
            float length1 = PointF.length(0.0F, 0.0F);
            // The same zero-length point yields a sign of 0, so the character here is 64843.
            map.put(decodeString((char) (64843 - (length1 > 0.0F ? 1 : length1 == 0.0F ? 0 : -1)), Color.argb(0, 0, 0, 0) + 17,
                    1921 - ImageFormat.getBitsPerPixel(0)).intern(), new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractVideoUrlEncode((CampaignEx) list.get(0));
                }
            });
            map.put(decodeString((char) (-1 - TextUtils.indexOf("", '0')),
                    13 - (ViewConfiguration.getPressedStateDuration() >> 16),
                    1939 - (ViewConfiguration.getPressedStateDuration() >> 16)).intern(), new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractCreativeId((CampaignEx) list.get(0));
                }
            });
            map.put(decodeString((char) (16997 - TextUtils.indexOf("", "", 0, 0)),
                    ExpandableListView.getPackedPositionChild(0L) + 10, KeyEvent.getDeadChar(0, 0) + 1952).intern(),
                    new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractAdHtml((CampaignEx) list.get(0));
                }
            });
            char bannerHtmlChar = (char) (46348 - View.MeasureSpec.getMode(0));
            int bannerHtmlLength = 13 - (ViewConfiguration.getFadingEdgeLength() >> 16);
            float scrollFriction1 = ViewConfiguration.getScrollFriction();
            map.put(decodeString(bannerHtmlChar, bannerHtmlLength, (scrollFriction1 > 0.0F ? 1 : scrollFriction1 == 0.0F ? 0 : -1) + 1960).intern(),
                    new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractBannerHtml((CampaignEx) list.get(0));
                }
            });
            char templateIdChar = (char) (45167 - TextUtils.indexOf("", '0'));
            float minVolume = AudioTrack.getMinVolume();
            map.put(decodeString(templateIdChar, 12 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                    (android.os.Process.myTid() >> 22) + 1974).intern(), new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractTemplateId((CampaignEx) list.get(0));
                }
            });
            map.put(decodeString((char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 48891), TextUtils.getOffsetAfter("", 0) + 10,
                    1986 - (KeyEvent.getMaxKeyCode() >> 16)).intern(), new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractCategory((CampaignEx) list.get(0));
                }
            });
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            long packedPositionForGroup1 = ExpandableListView.getPackedPositionForGroup(0);
            // Both packed positions go through the same sign idiom. The child position shifts the
            // character away from 17704, and the group position shifts the length away from 21.
            map.put(decodeString((char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 17704),
                    21 - (packedPositionForGroup1 < 0L ? -1 : packedPositionForGroup1 == 0L ? 0 : 1),
                    1995 - TextUtils.lastIndexOf("", '0', 0, 0)).intern(), new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    // This entry and the next one take an MBridgeIds at position 0 rather than a
                    // CampaignEx.
                    return CampaignReader.extractIdsPrimary((MBridgeIds) list.get(0));
                }
            });
            map.put(decodeString((char) ((android.os.Process.myPid() >> 22) + 11377),
                    (ViewConfiguration.getTouchSlop() >> 8) + 16, TextUtils.indexOf("", "", 0) + 2017).intern(),
                    new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractIdsSecondary((MBridgeIds) list.get(0));
                }
            });
            map.put(decodeString((char) (36847 - TextUtils.lastIndexOf("", '0', 0, 0)), KeyEvent.keyCodeFromString("") + 20,
                    (ViewConfiguration.getTouchSlop() >> 8) + 2033).intern(), new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    // Reward entries cast position 0 to RewardInfo; this one returns
                    // isRewardValid's result boxed as a Boolean.
                    return CampaignReader.isRewardValid((RewardInfo) list.get(0));
                }
            });
            map.put(decodeString((char) (24051 - KeyEvent.normalizeMetaState(0)),
                    13 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                    (ViewConfiguration.getTapTimeout() >> 16) + 2053).intern(), new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    // Same RewardInfo argument as above; only the helper that reads it differs.
                    return CampaignReader.extractRewardSummary((RewardInfo) list.get(0));
                }
            });
            map.put(decodeString((char) View.MeasureSpec.makeMeasureSpec(0, 0),
                    15 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), 2066 - TextUtils.getOffsetAfter("", 0))
                    .intern(), new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractRewardAmount((RewardInfo) list.get(0));
                }
            });
            long packedPositionForGroup2 = ExpandableListView.getPackedPositionForGroup(0);
            char videoTrackingChar = (char) (packedPositionForGroup2 < 0L ? -1 : packedPositionForGroup2 == 0L ? 0 : 1);
            int videoTrackingLength = 28 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            // The sign of TypedValue.complexToFraction adjusts the third argument around 2081, in
            // the same way the other entries use sign terms.
            map.put(decodeString(videoTrackingChar, videoTrackingLength, (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 2081).intern(),
                    new BaseClassResolver.Function3() {
                @Override
                public final Object invoke(List<Object> list, EventListener listener) {
                    return CampaignReader.extractNativeVideoTracking((CampaignEx) list.get(0));
                }
            });
            // Closing counter update, done after every put. Example: with flowSeed 1, after is 110
            // and flowIndex becomes 110.
            int after = flowSeed + 109;
            flowIndex = after % 128;
            if (after % 2 != 0) {
                throw null;
            }
            return map;
        }

        /**
         * Reads the unit ID from the given MBridgeIds. Example: with flowSeed 1, next is 64,
         * flowIndex becomes 64, the branch is skipped, and the getter's result is returned.
         */
        private static String getUnitId(MBridgeIds ids) {
            int next = flowSeed + 63;
            flowIndex = next % 128;
            if (next % 2 != 0) {
                ids.getUnitId();
                throw null;
            }
            return ids.getUnitId();
        }

        /**
         * The branch is chosen by the parity of flowSeed + 83. Both branches fetch the same config
         * and class, so only the character and length passed to decodeString differ. Example: with
         * flowSeed 1, the sum is 84, which is even, so the else branch runs.
         */
        @Override
        public final String getSdkVersion() {
            int next = flowSeed + 83;
            flowIndex = next % 128;
            SdkConfig config;
            Class<MBConfiguration> configClass;
            char keyChar;
            int keyLength;
            if (next % 2 != 0) {
                config = SdkHolder.instance().config();
                configClass = MBConfiguration.class;
                // In this branch the character is 24143 shifted right by the fading edge length
                // modulo 56, and the length is 18 shifted by the sign of a packed child position.
                keyChar = (char) (24143 >> ViewConfiguration.getFadingEdgeLength() % 56);
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(1, 0);
                keyLength = 18 << (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
            } else {
                config = SdkHolder.instance().config();
                configClass = MBConfiguration.class;
                // In this branch the character is 31333 plus the fading edge length shifted right
                // by 16. The length is 17 minus the sign of packed position (0, 0), so it is 16,
                // 17 or 18.
                keyChar = (char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 31333);
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                keyLength = 17 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
            }
            // The lookup goes through SdkHolder's shared instance, passing MBConfiguration.class
            // and the interned decoded key. The third decodeString argument is
            // View.MeasureSpec.getMode(0), which is 0, the UNSPECIFIED mode.
            return config.lookup(configClass, decodeString(keyChar, keyLength, View.MeasureSpec.getMode(0)).intern());
        }
    }
}
