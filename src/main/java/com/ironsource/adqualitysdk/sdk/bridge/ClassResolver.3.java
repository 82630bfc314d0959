/*
 * Gives typed, static access to objects of the MBridge ad SDK: campaign fields read from a
 * CampaignEx, reward data from a RewardInfo, identifiers from MBridgeIds, the SDK instance from
 * MBridgeSDKFactory, and attaching a listener to an MBBannerView. Each public extract method calls
 * a private read method, and that method calls one getter on the passed object and returns the
 * value unchanged. The RewardInfo summary and MBridgeIds accessors instead call getRewardName,
 * getPlacementId and getUnitId, which are not declared in this class body. Every method also
 * updates the static counters readerStep and readerState, which all calls share.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;

/**
 * Abstract base for resolvers. Its constructors only forward to BaseClassResolver, and the MBridge
 * access lives in the nested CampaignReader.
 */
public abstract class ClassResolver extends BaseClassResolver {
    private static int resolverStep = 1;
    private static int resolverState;
    private static char[] resolverChars = {'/'};

    public ClassResolver() {
    }

    /**
     * Hands holderClassName to the BaseClassResolver constructor unchanged; any use of the name
     * happens there.
     */
    public ClassResolver(String holderClassName) {
        super(holderClassName);
    }

    /**
     * Static accessors for MBridge SDK objects. The counter arithmetic and the
     * division-by-zero / throw-null branches are control-flow filler.
     */
    public static final class CampaignReader extends ClassResolver {
        /**
         * readerState and readerStep are shared by every method of CampaignReader. Each step adds
         * a small positive constant to one counter and stores the sum modulo 128 in the other.
         * Both counters start non-negative (readerState at 0, readerStep at 1), so they stay in
         * 0..127, and no sum passes 127 + 125, so int overflow cannot occur.
         */
        private static int readerState;
        private static int readerStep = 1;
        private static char[] readerChars;
        private static long readerKey;

        /**
         * Forwards holderClassName up through ClassResolver to BaseClassResolver; this constructor
         * adds no state of its own.
         */
        public CampaignReader(String holderClassName) {
            super(holderClassName);
        }

        /**
         * Reads event.getCampaignUnitId() before looking at any counter, so a null event fails at
         * that call with a NullPointerException. Example from the initial counters, reached
         * through extractCampaignUnitId: readerStep 1 gives i = 100 and readerState 100, which is
         * even. Then 100 + 7 = 107 becomes readerStep, which is odd, so the unit id is returned.
         */
        private static String readCampaignUnitId(CampaignEx event) {
            int i = readerStep + 99;
            readerState = i % 128;
            int i1 = i % 2;
            String campaignUnitId = event.getCampaignUnitId();
            if (i1 != 0) {
                int i2 = 47 / 0;
            }
            int i2 = readerState + 7;
            readerStep = i2 % 128;
            if (i2 % 2 == 0) {
                throw null;
            }
            return campaignUnitId;
        }

        /**
         * Returns event.getPlacementId(). Both counter steps here read readerStep and write only
         * readerState, so readerStep keeps the value it had on entry.
         */
        private static String readPlacementId(CampaignEx event) {
            int i = readerStep + 19;
            readerState = i % 128;
            int i1 = i % 2;
            String placementId = event.getPlacementId();
            int i2 = readerStep + 81;
            readerState = i2 % 128;
            if (i2 % 2 != 0) {
                int i3 = 47 / 0;
            }
            return placementId;
        }

        /**
         * Result is event.getId(), taken on the path where readerStep + 119 is even. Example:
         * readerStep 1 gives 120, which is even, so the id is returned directly.
         */
        private static String readId(CampaignEx event) {
            int i = readerStep + 119;
            readerState = i % 128;
            if (i % 2 != 0) {
                event.getId();
                throw null;
            }
            return event.getId();
        }

        /**
         * Returns the int from event.getAdType(). It is one of the few read methods that starts
         * from readerState and writes readerStep.
         */
        private static int readAdType(CampaignEx event) {
            int i = readerState + 9;
            readerStep = i % 128;
            int i1 = i % 2;
            int adType = event.getAdType();
            if (i1 == 0) {
                int i2 = 88 / 0;
            }
            return adType;
        }

        /**
         * Returns event.getPackageName(). It writes readerState from readerStep and then writes
         * readerStep from the new readerState, so both counters change on one call.
         */
        private static String readPackageName(CampaignEx event) {
            int i = readerStep + 39;
            readerState = i % 128;
            int i1 = i % 2;
            String packageName = event.getPackageName();
            if (i1 != 0) {
                int i2 = 47 / 0;
            }
            int i2 = readerState + 1;
            readerStep = i2 % 128;
            if (i2 % 2 == 0) {
                int i3 = 48 / 0;
            }
            return packageName;
        }

        /**
         * Returns event.getIconUrl(). Both steps derive readerStep from readerState, so
         * readerState is left untouched.
         */
        private static String readIconUrl(CampaignEx event) {
            int i = readerState + 11;
            readerStep = i % 128;
            int i1 = i % 2;
            String iconUrl = event.getIconUrl();
            int i2 = readerState + 13;
            readerStep = i2 % 128;
            if (i2 % 2 == 0) {
                int i3 = 87 / 0;
            }
            return iconUrl;
        }

        /**
         * Returns event.getClickURL() on every call, because no step here branches on the
         * counters. The counter updates only change the shared state seen by later calls.
         */
        private static String readClickUrl(CampaignEx event) {
            int i = readerStep + 23;
            readerState = i % 128;
            int i1 = i % 2;
            String clickURL = event.getClickURL();
            int i2 = readerStep + 27;
            readerState = i2 % 128;
            int i3 = i2 % 2;
            return clickURL;
        }

        /**
         * Returns event.getImageUrl() once both parity checks pass. Example: readerStep 2 gives 2
         * + 105 = 107, then 2 + 117 = 119, both odd, so the image url is returned.
         */
        private static String readImageUrl(CampaignEx event) {
            int i = readerStep + 105;
            readerState = i % 128;
            int i1 = i % 2;
            String imageUrl = event.getImageUrl();
            if (i1 != 0) {
                int i2 = 7 / 0;
            }
            int i2 = readerStep + 117;
            readerState = i2 % 128;
            if (i2 % 2 != 0) {
                throw null;
            }
            return imageUrl;
        }

        /**
         * Returns event.getEndScreenUrl() without branching. The first step writes readerStep and
         * the second reads that new value, so the order of the two steps decides the final
         * readerState.
         */
        private static String readEndScreenUrl(CampaignEx event) {
            int i = readerState + 9;
            readerStep = i % 128;
            int i1 = i % 2;
            String endScreenUrl = event.getEndScreenUrl();
            int i2 = readerStep + 3;
            readerState = i2 % 128;
            int i3 = i2 % 2;
            return endScreenUrl;
        }

        /**
         * The url is fetched from event.getVideoUrlEncode() on the path where readerState + 1 is
         * odd, that is, when readerState is even. Example: readerState 0 gives 1, so the value is
         * read and returned.
         */
        private static String readVideoUrlEncode(CampaignEx event) {
            int i = readerState + 1;
            readerStep = i % 128;
            if (i % 2 == 0) {
                event.getVideoUrlEncode();
                throw null;
            }
            String videoUrlEncode = event.getVideoUrlEncode();
            int i1 = readerStep + 11;
            readerState = i1 % 128;
            int i2 = i1 % 2;
            return videoUrlEncode;
        }

        /**
         * Result is event.getHtmlUrl() when readerState + 21 is odd. Example: readerState 0 gives
         * 21, so the html url is returned.
         */
        private static String readHtmlUrl(CampaignEx event) {
            int i = readerState + 21;
            readerStep = i % 128;
            if (i % 2 == 0) {
                event.getHtmlUrl();
                throw null;
            }
            return event.getHtmlUrl();
        }

        /**
         * Returns event.getAdHtml() with no branch. readerState is written first and then used to
         * set readerStep.
         */
        private static String readAdHtml(CampaignEx event) {
            int i = readerStep + 87;
            readerState = i % 128;
            int i1 = i % 2;
            String adHtml = event.getAdHtml();
            int i2 = readerState + 99;
            readerStep = i2 % 128;
            int i3 = i2 % 2;
            return adHtml;
        }

        /**
         * Returns event.getPkgSource(). The getter runs before the parity test, so it is invoked
         * even when that test then decides the outcome.
         */
        private static String readPkgSource(CampaignEx event) {
            int i = readerState + 49;
            readerStep = i % 128;
            int i1 = i % 2;
            String pkgSource = event.getPkgSource();
            if (i1 == 0) {
                int i2 = 28 / 0;
            }
            return pkgSource;
        }

        /**
         * Returns the string from event.getNativeVideoTrackingString() unchanged; the counters are
         * stepped twice starting from readerState.
         */
        private static String readNativeVideoTracking(CampaignEx event) {
            int i = readerState + 59;
            readerStep = i % 128;
            int i1 = i % 2;
            String nativeVideoTrackingString = event.getNativeVideoTrackingString();
            if (i1 == 0) {
                int i2 = 84 / 0;
            }
            int i2 = readerState + 19;
            readerStep = i2 % 128;
            int i3 = i2 % 2;
            return nativeVideoTrackingString;
        }

        /**
         * Returns event.getBannerHtml(). Both updates write readerStep from readerState, so only
         * the second value of readerStep survives the call.
         */
        private static String readBannerHtml(CampaignEx event) {
            int i = readerState + 49;
            readerStep = i % 128;
            int i1 = i % 2;
            String bannerHtml = event.getBannerHtml();
            int i2 = readerState + 33;
            readerStep = i2 % 128;
            if (i2 % 2 == 0) {
                throw null;
            }
            return bannerHtml;
        }

        /**
         * Returns event.getBannerUrl() with no branch; it moves readerState from readerStep and
         * then readerStep from the new readerState.
         */
        private static String readBannerUrl(CampaignEx event) {
            int i = readerStep + 111;
            readerState = i % 128;
            int i1 = i % 2;
            String bannerUrl = event.getBannerUrl();
            int i2 = readerState + 89;
            readerStep = i2 % 128;
            int i3 = i2 % 2;
            return bannerUrl;
        }

        /**
         * Returns event.getAdZip(). The value is fetched before the readerState + 65 parity check.
         */
        private static String readAdZip(CampaignEx event) {
            int i = readerState + 43;
            readerStep = i % 128;
            int i1 = i % 2;
            String adZip = event.getAdZip();
            int i2 = readerState + 65;
            readerStep = i2 % 128;
            if (i2 % 2 == 0) {
                throw null;
            }
            return adZip;
        }

        /**
         * Returns the long from event.getCreativeId(). Both branches call the same getter; the
         * value is returned from the branch taken when readerStep + 83 is even.
         */
        private static long readCreativeId(CampaignEx event) {
            int i = readerStep + 83;
            readerState = i % 128;
            long creativeId;
            if (i % 2 != 0) {
                creativeId = event.getCreativeId();
                int i1 = 41 / 0;
            } else {
                creativeId = event.getCreativeId();
            }
            return creativeId;
        }

        /**
         * Returns the int from event.getLinkType() with no branch taken.
         */
        private static int readLinkType(CampaignEx event) {
            int i = readerStep + 13;
            readerState = i % 128;
            int i1 = i % 2;
            int linkType = event.getLinkType();
            int i2 = readerState + 65;
            readerStep = i2 % 128;
            int i3 = i2 % 2;
            return linkType;
        }

        /**
         * Public entry for the campaign unit id. Example from the initial counters: readerStep 1 +
         * 123 = 124 is even, so readCampaignUnitId runs once and its result is returned as is.
         */
        public static String extractCampaignUnitId(CampaignEx event) {
            int i = readerStep + 123;
            readerState = i % 128;
            if (i % 2 != 0) {
                readCampaignUnitId(event);
                throw null;
            }
            return readCampaignUnitId(event);
        }

        /**
         * Passes on readPlacementId(event) when readerStep + 93 is even and the later readerState
         * + 71 is odd. Example: readerStep 3 gives 96, then readPlacementId sets readerState to
         * 100 + 81 = 181 % 128 = 53, and 53 + 71 = 124 is even.
         */
        public static String extractPlacementId(CampaignEx event) {
            int i = readerStep + 93;
            readerState = i % 128;
            if (i % 2 != 0) {
                readPlacementId(event);
                throw null;
            }
            String s = readPlacementId(event);
            int i1 = readerState + 71;
            readerStep = i1 % 128;
            if (i1 % 2 == 0) {
                throw null;
            }
            return s;
        }

        /**
         * Returns readId(event) when both of its parity checks allow it; readId itself updates
         * readerState, and that new value feeds the second check here.
         */
        public static String extractId(CampaignEx event) {
            int i = readerStep + 29;
            readerState = i % 128;
            if (i % 2 != 0) {
                readId(event);
                throw null;
            }
            String s = readId(event);
            int i1 = readerState + 61;
            readerStep = i1 % 128;
            if (i1 % 2 == 0) {
                throw null;
            }
            return s;
        }

        /**
         * Returns the int from readAdType. readAdType overwrites readerStep, which the check after
         * it here does not read, because that check uses readerState.
         */
        public static int extractAdType(CampaignEx event) {
            int i = readerStep + 111;
            readerState = i % 128;
            int i1 = i % 2;
            int i2 = readAdType(event);
            int i3 = readerState + 125;
            readerStep = i3 % 128;
            if (i3 % 2 == 0) {
                throw null;
            }
            return i2;
        }

        /**
         * Returns readPackageName(event). The result is computed before the final step on
         * readerStep, so that step cannot change the returned value.
         */
        public static String extractPackageName(CampaignEx event) {
            int i = readerStep + 11;
            readerState = i % 128;
            if (i % 2 != 0) {
                readPackageName(event);
                throw null;
            }
            String s = readPackageName(event);
            int i1 = readerStep + 25;
            readerState = i1 % 128;
            if (i1 % 2 != 0) {
                int i2 = 72 / 0;
            }
            return s;
        }

        /**
         * Returns readIconUrl(event) unchanged. Only readerState and readerStep are affected
         * besides the getter call.
         */
        public static String extractIconUrl(CampaignEx event) {
            int i = readerStep + 29;
            readerState = i % 128;
            int i1 = i % 2;
            String s = readIconUrl(event);
            int i2 = readerStep + 67;
            readerState = i2 % 128;
            if (i2 % 2 != 0) {
                int i3 = 95 / 0;
            }
            return s;
        }

        /**
         * Returns the click url from readClickUrl. This method starts from readerState, not
         * readerStep.
         */
        public static String extractClickUrl(CampaignEx event) {
            int i = readerState + 73;
            readerStep = i % 128;
            int i1 = i % 2;
            String s = readClickUrl(event);
            int i2 = readerState + 35;
            readerStep = i2 % 128;
            if (i2 % 2 == 0) {
                throw null;
            }
            return s;
        }

        /**
         * Returns readImageUrl(event) on the path where readerState + 27 is odd, that is, when
         * readerState is even.
         */
        public static String extractImageUrl(CampaignEx event) {
            int i = readerState + 27;
            readerStep = i % 128;
            if (i % 2 == 0) {
                readImageUrl(event);
                throw null;
            }
            return readImageUrl(event);
        }

        /**
         * Returns readEndScreenUrl(event). Its second step reads readerStep after readEndScreenUrl
         * has updated it.
         */
        public static String extractEndScreenUrl(CampaignEx event) {
            int i = readerState + 123;
            readerStep = i % 128;
            int i1 = i % 2;
            String s = readEndScreenUrl(event);
            int i2 = readerStep + 123;
            readerState = i2 % 128;
            if (i2 % 2 != 0) {
                int i3 = 88 / 0;
            }
            return s;
        }

        /**
         * Returns readVideoUrlEncode(event) when readerState + 9 is odd. A trailing step writes
         * readerState from readerStep and has no effect on the result.
         */
        public static String extractVideoUrlEncode(CampaignEx event) {
            int i = readerState + 9;
            readerStep = i % 128;
            if (i % 2 == 0) {
                readVideoUrlEncode(event);
                throw null;
            }
            String s = readVideoUrlEncode(event);
            int i1 = readerStep + 9;
            readerState = i1 % 128;
            int i2 = i1 % 2;
            return s;
        }

        /**
         * Returns readHtmlUrl(event) when readerStep + 13 is even, that is, when readerStep is
         * odd; the initial value 1 satisfies this.
         */
        public static String extractHtmlUrl(CampaignEx event) {
            int i = readerStep + 13;
            readerState = i % 128;
            if (i % 2 != 0) {
                readHtmlUrl(event);
                throw null;
            }
            return readHtmlUrl(event);
        }

        /**
         * Returns readAdHtml(event). The parity saved in i1 before the call is the value tested
         * after it.
         */
        public static String extractAdHtml(CampaignEx event) {
            int i = readerState + 119;
            readerStep = i % 128;
            int i1 = i % 2;
            String s = readAdHtml(event);
            if (i1 == 0) {
                int i2 = 21 / 0;
            }
            return s;
        }

        /**
         * Returns readPkgSource(event). Both checks here depend on readerStep, which readPkgSource
         * rewrites in between.
         */
        public static String extractPkgSource(CampaignEx event) {
            int i = readerStep + 53;
            readerState = i % 128;
            int i1 = i % 2;
            String s = readPkgSource(event);
            if (i1 != 0) {
                int i2 = 32 / 0;
            }
            int i2 = readerStep + 53;
            readerState = i2 % 128;
            if (i2 % 2 != 0) {
                throw null;
            }
            return s;
        }

        /**
         * Returns readNativeVideoTracking(event) unchanged, after the same two-step counter
         * pattern used for the package source.
         */
        public static String extractNativeVideoTracking(CampaignEx event) {
            int i = readerStep + 59;
            readerState = i % 128;
            int i1 = i % 2;
            String s = readNativeVideoTracking(event);
            if (i1 != 0) {
                int i2 = 37 / 0;
            }
            int i2 = readerStep + 39;
            readerState = i2 % 128;
            if (i2 % 2 != 0) {
                throw null;
            }
            return s;
        }

        /**
         * Returns readBannerHtml(event) unchanged. The last check derives readerStep from
         * readerState.
         */
        public static String extractBannerHtml(CampaignEx event) {
            int i = readerStep + 27;
            readerState = i % 128;
            int i1 = i % 2;
            String s = readBannerHtml(event);
            int i2 = readerState + 21;
            readerStep = i2 % 128;
            if (i2 % 2 == 0) {
                throw null;
            }
            return s;
        }

        /**
         * Returns readBannerUrl(event). The final counter step is not tested, so it only affects
         * later calls.
         */
        public static String extractBannerUrl(CampaignEx event) {
            int i = readerStep + 75;
            readerState = i % 128;
            int i1 = i % 2;
            String s = readBannerUrl(event);
            if (i1 != 0) {
                int i2 = 82 / 0;
            }
            int i2 = readerState + 87;
            readerStep = i2 % 128;
            int i3 = i2 % 2;
            return s;
        }

        /**
         * Returns readAdZip(event) when readerState + 9 is odd.
         */
        public static String extractAdZip(CampaignEx event) {
            int i = readerState + 9;
            readerStep = i % 128;
            if (i % 2 == 0) {
                readAdZip(event);
                throw null;
            }
            return readAdZip(event);
        }

        /**
         * Returns the creative id as a long. Both branches call readCreativeId once, and the
         * result is kept from the branch where readerStep + 101 is even.
         */
        public static long extractCreativeId(CampaignEx ad) {
            int i = readerStep + 101;
            readerState = i % 128;
            long l;
            if (i % 2 != 0) {
                l = readCreativeId(ad);
                int i1 = 33 / 0;
            } else {
                l = readCreativeId(ad);
            }
            int i1 = readerStep + 55;
            readerState = i1 % 128;
            int i2 = i1 % 2;
            return l;
        }

        /**
         * Returns readLinkType(event). The final check uses readerStep as left by readLinkType.
         */
        public static int extractLinkType(CampaignEx event) {
            int i = readerStep + 87;
            readerState = i % 128;
            int i1 = i % 2;
            int i2 = readLinkType(event);
            int i3 = readerStep + 67;
            readerState = i3 % 128;
            if (i3 % 2 != 0) {
                throw null;
            }
            return i2;
        }

        /**
         * Returns the MBridge SDK object typed as Object, so callers must cast it to use its API.
         */
        public static Object getMBridgeSdk() {
            int i = readerStep + 15;
            readerState = i % 128;
            int i1 = i % 2;
            Object o = loadMBridgeSdk();
            int i2 = readerStep + 75;
            readerState = i2 % 128;
            if (i2 % 2 != 0) {
                int i3 = 67 / 0;
            }
            return o;
        }

        /**
         * Obtains the SDK through the static MBridgeSDKFactory.getMBridgeSDK() on the path where
         * readerStep + 35 is even.
         */
        private static Object loadMBridgeSdk() {
            int i = readerStep + 35;
            readerState = i % 128;
            if (i % 2 != 0) {
                MBridgeSDKFactory.getMBridgeSDK();
                throw null;
            }
            return MBridgeSDKFactory.getMBridgeSDK();
        }

        /**
         * The returned string is exactly getRewardName(info); no other RewardInfo field is read or
         * combined here.
         */
        public static String extractRewardSummary(RewardInfo info) {
            int i = readerStep + 101;
            readerState = i % 128;
            int i1 = i % 2;
            String s = getRewardName(info);
            int i2 = readerStep + 13;
            readerState = i2 % 128;
            int i3 = i2 % 2;
            return s;
        }

        /**
         * Returns info.isCompleteView(), reporting whether the reward view was completed.
         */
        private static boolean checkReward(RewardInfo info) {
            int i = readerState + 9;
            readerStep = i % 128;
            int i1 = i % 2;
            boolean completeView = info.isCompleteView();
            int i2 = readerState + 15;
            readerStep = i2 % 128;
            int i3 = i2 % 2;
            return completeView;
        }

        /**
         * Returns the reward amount string from readRewardAmount without parsing it as a number.
         */
        public static String extractRewardAmount(RewardInfo info) {
            int i = readerStep + 13;
            readerState = i % 128;
            int i1 = i % 2;
            String s = readRewardAmount(info);
            int i2 = readerState + 89;
            readerStep = i2 % 128;
            int i3 = i2 % 2;
            return s;
        }

        /**
         * Reads info.getRewardAmount() before the readerState + 13 check; the amount stays a
         * String as the SDK provides it.
         */
        private static String readRewardAmount(RewardInfo info) {
            int i = readerState + 125;
            readerStep = i % 128;
            int i1 = i % 2;
            String rewardAmount = info.getRewardAmount();
            int i2 = readerState + 13;
            readerStep = i2 % 128;
            if (i2 % 2 == 0) {
                int i3 = 83 / 0;
            }
            return rewardAmount;
        }

        /**
         * Returns getPlacementId(ids) unchanged.
         */
        public static String extractIdsPrimary(MBridgeIds ids) {
            int i = readerState + 113;
            readerStep = i % 128;
            int i1 = i % 2;
            String s = getPlacementId(ids);
            int i2 = readerState + 31;
            readerStep = i2 % 128;
            int i3 = i2 % 2;
            return s;
        }

        /**
         * Returns getUnitId(ids) unchanged. The parity test uses the value saved before the call.
         */
        public static String extractIdsSecondary(MBridgeIds ids) {
            int i = readerState + 37;
            readerStep = i % 128;
            int i1 = i % 2;
            String s = getUnitId(ids);
            if (i1 == 0) {
                int i2 = 49 / 0;
            }
            return s;
        }

        /**
         * Public entry that attaches listener to bannerView through attachBannerListener and
         * returns nothing.
         */
        public static void setBannerListener(MBBannerView bannerView, BannerAdListener listener) {
            int i = readerState + 65;
            readerStep = i % 128;
            int i1 = i % 2;
            attachBannerListener(bannerView, listener);
            int i2 = readerState + 75;
            readerStep = i2 % 128;
            if (i2 % 2 == 0) {
                throw null;
            }
        }

        /**
         * Calls bannerView.setBannerAdListener(listener) before any counter check, so the listener
         * is handed to the view on each call with a non-null bannerView; a null view throws at
         * that call.
         */
        private static void attachBannerListener(MBBannerView bannerView, BannerAdListener listener) {
            int i = readerStep + 93;
            readerState = i % 128;
            int i1 = i % 2;
            bannerView.setBannerAdListener(listener);
            if (i1 != 0) {
                int i2 = 39 / 0;
            }
        }
    }
}
