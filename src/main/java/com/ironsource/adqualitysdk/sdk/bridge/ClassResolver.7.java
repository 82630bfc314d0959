/*
 * Exposes static bridge reads on MIntegral SDK objects. They cover campaign fields (id, advertiser
 * id, ad type, link type, package name, native video tracking, and icon, image and click URLs),
 * the campaign held by a reward video activity, the SDK instance from MIntegralSDKFactory, and
 * installing a banner listener. Each public method updates the shared static counters, delegates
 * to a private helper that makes one library call, and may update the counters again. The instance
 * method getConfigValue instead looks up a string in the config store held by SdkHolder, keyed by
 * the MTGConfiguration class and a key built through decodeString.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.PointF;
import android.widget.ExpandableListView;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGConfiguration;
import com.mintegral.msdk.reward.player.MTGRewardVideoActivity;

/**
 * Abstract base for the bridge resolvers; the nested resolver reaches BaseClassResolver's
 * constructor and decodeString through it.
 */
public abstract class ClassResolver extends BaseClassResolver {
    // Counters driving the obfuscated control flow.
    private static int outerFlowSeed = 1;
    /**
     * Starts at zero, the Java default for a static int.
     */
    private static int outerFlowState;
    private static char[] decodeTable = {'/'};

    /**
     * Concrete resolver for MIntegral types; its static methods need no instance, while
     * getConfigValue needs one built with a constructor string.
     */
    public static final class CampaignFields extends ClassResolver {
        // Counters driving the obfuscated control flow.
        private static int flowSeed = 1;
        /**
         * Paired with flowSeed: each method writes one of the pair from the other plus a constant,
         * reduced modulo 128, so after its first write each stays in 0 to 127.
         */
        private static int flowState;
        private static char[] keyTable;
        private static long keyBase;

        /**
         * Passes the string straight to the base resolver; nothing else is stored here.
         */
        public CampaignFields(String str) {
            super(str);
        }

        private static String nativeVideoTrackingOf(CampaignEx campaignEx) {
            // With flowSeed at its start value 1, the sum is 40, so flowState becomes 40 and the
            // even branch returns the tracking string.
            int i = flowSeed + 39;
            flowState = i % 128;
            if (i % 2 != 0) {
                campaignEx.getNativeVideoTrackingString();
                throw null;
            }
            return campaignEx.getNativeVideoTrackingString();
        }

        /**
         * Worked case: flowSeed 1 plus 65 gives 66, stored as flowState 66; 66 is even, so the
         * getId result is returned.
         */
        private static String idOf(CampaignEx campaignEx) {
            int i = flowSeed + 65;
            flowState = i % 128;
            if (i % 2 != 0) {
                campaignEx.getId();
                throw null;
            }
            return campaignEx.getId();
        }

        private static String advIdOf(CampaignEx campaignEx) {
            int i = flowSeed + 43;
            flowState = i % 128;
            if (i % 2 != 0) {
                campaignEx.getAdvId();
                throw null;
            }
            return campaignEx.getAdvId();
        }

        /**
         * Reads flowState and writes flowSeed, the reverse of idOf, so different helpers update
         * different counters.
         */
        private static int linkTypeOf(CampaignEx campaignEx) {
            int i = flowState + 87;
            flowSeed = i % 128;
            int i2 = i % 2;
            // The link type is read once and held in a local, so the later counter step runs
            // between the read and the return without touching the value.
            int linkType = campaignEx.getLinkType();
            int i3 = flowState + 85;
            flowSeed = i3 % 128;
            if (i3 % 2 == 0) {
                int i4 = 3 / 0;
            }
            return linkType;
        }

        private static String iconUrlOf(CampaignEx campaignEx) {
            int i = flowState + 87;
            flowSeed = i % 128;
            int i2 = i % 2;
            String iconUrl = campaignEx.getIconUrl();
            int i3 = flowState + 21;
            flowSeed = i3 % 128;
            int i4 = i3 % 2;
            return iconUrl;
        }

        private static int adTypeOf(CampaignEx campaignEx) {
            int i = flowState + 113;
            flowSeed = i % 128;
            int i2 = i % 2;
            int adType = campaignEx.getAdType();
            if (i2 == 0) {
                int i3 = 37 / 0;
            }
            int i3 = flowState + 125;
            flowSeed = i3 % 128;
            if (i3 % 2 == 0) {
                int i4 = 96 / 0;
            }
            return adType;
        }

        private static String imageUrlOf(CampaignEx campaignEx) {
            int i = flowState + 7;
            flowSeed = i % 128;
            int i2 = i % 2;
            String imageUrl = campaignEx.getImageUrl();
            int i3 = flowState + 115;
            flowSeed = i3 % 128;
            int i4 = i3 % 2;
            return imageUrl;
        }

        private static String clickUrlOf(CampaignEx campaignEx) {
            int i = flowState + 115;
            flowSeed = i % 128;
            if (i % 2 == 0) {
                campaignEx.getClickURL();
                throw null;
            }
            return campaignEx.getClickURL();
        }

        /**
         * Public entry for the campaign id; the value comes from idOf, and the counter arithmetic
         * around it does not alter that value.
         */
        public static String getCampaignId(CampaignEx campaignEx) {
            int i = flowSeed + 9;
            flowState = i % 128;
            int i2 = i % 2;
            String id = idOf(campaignEx);
            int i3 = flowSeed + 7;
            flowState = i3 % 128;
            if (i3 % 2 != 0) {
                throw null;
            }
            return id;
        }

        /**
         * adTypeOf writes only flowSeed, so flowState is unchanged here and flowSeed ends as
         * flowState plus 111, modulo 128; for flowState 40 that gives 23.
         */
        public static int getAdType(CampaignEx campaignEx) {
            int i = flowState + 13;
            flowSeed = i % 128;
            int i2 = i % 2;
            int adType = adTypeOf(campaignEx);
            int i3 = flowState + 111;
            flowSeed = i3 % 128;
            int i4 = i3 % 2;
            return adType;
        }

        /**
         * Returns the SDK object typed as Object, so callers cast it to whatever type they expect.
         */
        public static Object getMIntegralSdk() {
            int i = flowSeed + 85;
            flowState = i % 128;
            if (i % 2 != 0) {
                fetchMIntegralSdk();
                throw null;
            }
            return fetchMIntegralSdk();
        }

        public static String getNativeVideoTracking(CampaignEx campaignEx) {
            int i = flowSeed + 65;
            flowState = i % 128;
            int i2 = i % 2;
            String nativeVideoTracking = nativeVideoTrackingOf(campaignEx);
            int i3 = flowState + 35;
            flowSeed = i3 % 128;
            int i4 = i3 % 2;
            return nativeVideoTracking;
        }

        private static String packageNameOf(CampaignEx campaignEx) {
            int i = flowState + 89;
            flowSeed = i % 128;
            int i2 = i % 2;
            String packageName = campaignEx.getPackageName();
            if (i2 == 0) {
                int i3 = 18 / 0;
            }
            int i3 = flowSeed + 113;
            flowState = i3 % 128;
            int i4 = i3 % 2;
            return packageName;
        }

        /**
         * Gets the campaign from a reward video activity through campaignFrom, declared outside
         * this nested class.
         */
        public static CampaignEx getCampaign(MTGRewardVideoActivity mTGRewardVideoActivity) {
            int i = flowSeed + 51;
            flowState = i % 128;
            int i2 = i % 2;
            CampaignEx campaignEx = campaignFrom(mTGRewardVideoActivity);
            int i3 = flowState + 105;
            flowSeed = i3 % 128;
            if (i3 % 2 == 0) {
                throw null;
            }
            return campaignEx;
        }

        public static int getLinkType(CampaignEx campaignEx) {
            int i = flowState + 19;
            flowSeed = i % 128;
            int i2 = i % 2;
            int linkType = linkTypeOf(campaignEx);
            int i3 = flowState + 115;
            flowSeed = i3 % 128;
            if (i3 % 2 == 0) {
                throw null;
            }
            return linkType;
        }

        public static String getPackageName(CampaignEx campaignEx) {
            int i = flowState + 17;
            flowSeed = i % 128;
            int i2 = i % 2;
            String packageName = packageNameOf(campaignEx);
            int i3 = flowState + 109;
            flowSeed = i3 % 128;
            int i4 = i3 % 2;
            return packageName;
        }

        public static String getIconUrl(CampaignEx campaignEx) {
            int i = flowSeed + 71;
            flowState = i % 128;
            int i2 = i % 2;
            String iconUrl = iconUrlOf(campaignEx);
            if (i2 != 0) {
                int i3 = 90 / 0;
            }
            return iconUrl;
        }

        public static String getImageUrl(CampaignEx campaignEx) {
            int i = flowState + 87;
            flowSeed = i % 128;
            int i2 = i % 2;
            String imageUrl = imageUrlOf(campaignEx);
            int i3 = flowSeed + 1;
            flowState = i3 % 128;
            if (i3 % 2 != 0) {
                throw null;
            }
            return imageUrl;
        }

        public static String getAdvId(CampaignEx campaignEx) {
            int i = flowSeed + 77;
            flowState = i % 128;
            if (i % 2 != 0) {
                advIdOf(campaignEx);
                throw null;
            }
            return advIdOf(campaignEx);
        }

        /**
         * Calls the static factory method on each use; no SDK reference is cached in this class.
         */
        private static Object fetchMIntegralSdk() {
            int i = flowState + 19;
            flowSeed = i % 128;
            if (i % 2 == 0) {
                MIntegralSDKFactory.getMIntegralSDK();
                throw null;
            }
            // The result is held in a local so the second counter step can run before the return.
            Object mIntegralSdk = MIntegralSDKFactory.getMIntegralSDK();
            int i2 = flowSeed + 119;
            flowState = i2 % 128;
            if (i2 % 2 != 0) {
                throw null;
            }
            return mIntegralSdk;
        }

        public static String getClickUrl(CampaignEx campaignEx) {
            int i = flowState + 41;
            flowSeed = i % 128;
            if (i % 2 == 0) {
                clickUrlOf(campaignEx);
                throw null;
            }
            return clickUrlOf(campaignEx);
        }

        /**
         * The listener is set on the view before any of the later counter checks run.
         */
        private static void applyBannerAdListener(MTGBannerView mTGBannerView, BannerAdListener bannerAdListener) {
            int i = flowState + 9;
            flowSeed = i % 128;
            int i2 = i % 2;
            mTGBannerView.setBannerAdListener(bannerAdListener);
            if (i2 == 0) {
                throw null;
            }
            int i3 = flowState + 81;
            flowSeed = i3 % 128;
            if (i3 % 2 == 0) {
                throw null;
            }
        }

        /**
         * Reads one string setting for MTGConfiguration from the shared config store; the parity
         * of flowSeed plus 9 picks which branch builds the key.
         */
        @Override
        public final String getConfigValue() {
            int i = flowSeed + 9;
            flowState = i % 128;
            SdkHolderConfig configStore;
            Class<MTGConfiguration> cls;
            String key;
            if (i % 2 != 0) {
                // Both branches fetch the same store and class; they differ only in the arguments
                // passed to decodeString.
                configStore = SdkHolder.getInstance().getConfigStore();
                cls = MTGConfiguration.class;
                float length = PointF.length(1.0f, 0.0f);
                key = decodeString((char) (length > 0.0f ? 1 : length == 0.0f ? 0 : -1),
                        44 % ExpandableListView.getPackedPositionGroup(1L),
                        ExpandableListView.getPackedPositionGroup(1L));
            } else {
                configStore = SdkHolder.getInstance().getConfigStore();
                cls = MTGConfiguration.class;
                // PointF.length(0, 0) is 0, so the char argument is 0; getPackedPositionGroup(0L)
                // is 0, so the other two arguments are 18 and 0.
                float length = PointF.length(0.0f, 0.0f);
                key = decodeString((char) (length > 0.0f ? 1 : length == 0.0f ? 0 : -1),
                        18 - ExpandableListView.getPackedPositionGroup(0L),
                        ExpandableListView.getPackedPositionGroup(0L));
            }
            // The key is interned before lookup, so equal keys share one String instance.
            String value = configStore.getStringValue(cls, key.intern());
            int i2 = flowSeed + 113;
            flowState = i2 % 128;
            int i3 = i2 % 2;
            return value;
        }

        /**
         * Public entry that installs the listener on the given banner view through
         * applyBannerAdListener; nothing is returned.
         */
        public static void setBannerAdListener(MTGBannerView mTGBannerView, BannerAdListener bannerAdListener) {
            int i = flowSeed + 31;
            flowState = i % 128;
            int i2 = i % 2;
            applyBannerAdListener(mTGBannerView, bannerAdListener);
            if (i2 != 0) {
                int i3 = 80 / 0;
            }
        }
    }
}
