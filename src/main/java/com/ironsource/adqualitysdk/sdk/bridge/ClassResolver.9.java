/*
 * Maps string names to small invoker objects that take a positional argument list and call static
 * helpers on campaign, reward-video activity and banner view objects, so a caller can reach those
 * operations by name. buildHandlerMap fills a fresh HashMap on each call, and every key comes from
 * decodeString and is then interned. decodeString XORs a slice of the static decodeChars array
 * with a position-scaled key and a per-entry salt. Each invoker casts list elements to the
 * expected types and delegates, returning the helper's result or null. The decoder shares a static
 * cursor guarded by a lock, and several methods update the static counter mediatorMajorVersion as
 * a side effect.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.reward.player.MTGRewardVideoActivity;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for the nested resolvers; it declares static fields but no methods of its own.
 */
public abstract class ClassResolver extends BaseClassResolver {
    private static int resolverIndex = 1;
    private static int resolverState;
    private static char[] pathSeparator = {'/'};

    /**
     * Concrete resolver for campaign-related calls; index and mediatorMajorVersion act as a
     * counter pair, while decodeChars and key are the inputs to decodeString.
     */
    public static final class CampaignFields extends ClassResolver {
        private static int index = 1;
        private static int mediatorMajorVersion;
        /**
         * Source characters for every key; each entry reads its own slice from start to start plus
         * length, so a slice running past the array end throws ArrayIndexOutOfBoundsException.
         */
        private static char[] decodeChars;
        /**
         * Multiplied by the character position before the XOR, so the first character, at position
         * 0, is masked by the salt alone.
         */
        private static long key;

        // Builds the table of named handlers; each key is decoded from decodeChars.
        @Override
        public final Map<String, BaseClassResolver.Invoker> buildHandlerMap() {
            // A new map per call, so callers own the result and separate calls share no entries.
            HashMap<String, BaseClassResolver.Invoker> map = new HashMap<>();
            CampaignFields self = this;
            float minVolume = AudioTrack.getMinVolume();
            // The comparison chain turns a float into -1, 0 or 1, so a positive volume would make
            // the salt 316; the same pattern recurs for the keys below, and intern returns the
            // pooled canonical instance of each decoded key.
            map.put(decodeString((char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 315),
                    (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 15,
                    android.os.Process.getGidForName("") + 2479).intern(), new BaseClassResolver.Invoker() {
                @Override
                public final Object invoke(List<Object> list, EventListener eventListener) {
                    // Ignores both arguments, so the list may be empty for this entry.
                    return CampaignFields.getSdk();
                }
            });
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            char c = (char) (51194 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1));
            int i = (ViewConfiguration.getScrollBarSize() >> 8) + 13;
            float complexToFloat = TypedValue.complexToFloat(0);
            map.put(decodeString(c, i, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 2493).intern(),
                    new BaseClassResolver.Invoker() {
                @Override
                public final Object invoke(List<Object> list, EventListener eventListener) {
                    // The only handler taking an activity; a first element of another type throws
                    // ClassCastException, and an empty list throws IndexOutOfBoundsException.
                    return CampaignFields.campaignFrom((MTGRewardVideoActivity) list.get(0));
                }
            });
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            map.put(decodeString((char) (934 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)),
                    14 - Color.argb(0, 0, 0, 0), TextUtils.lastIndexOf("", '0', 0) + 2507).intern(),
                    new BaseClassResolver.Invoker() {
                @Override
                public final Object invoke(List<Object> list, EventListener eventListener) {
                    // Like the campaign handlers below, expects a CampaignEx at index 0 and
                    // returns whatever the helper returns.
                    return CampaignFields.packageNameOf((CampaignEx) list.get(0));
                }
            });
            map.put(decodeString((char) ExpandableListView.getPackedPositionType(0L), 11 - Color.green(0),
                    2520 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)).intern(),
                    new BaseClassResolver.Invoker() {
                @Override
                public final Object invoke(List<Object> list, EventListener eventListener) {
                    return CampaignFields.clickUrlOf((CampaignEx) list.get(0));
                }
            });
            char c1 = (char) View.combineMeasuredStates(0, 0);
            float maxVolume = AudioTrack.getMaxVolume();
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            map.put(decodeString(c1, 12 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                    2532 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)).intern(),
                    new BaseClassResolver.Invoker() {
                @Override
                public final Object invoke(List<Object> list, EventListener eventListener) {
                    return CampaignFields.readLinkType((CampaignEx) list.get(0));
                }
            });
            map.put(decodeString((char) (TextUtils.getCapsMode("", 0, 0) + 44403), 10 - TextUtils.lastIndexOf("", '0', 0),
                    2541 - android.os.Process.getGidForName("")).intern(), new BaseClassResolver.Invoker() {
                @Override
                public final Object invoke(List<Object> list, EventListener eventListener) {
                    return CampaignFields.imageUrlOf((CampaignEx) list.get(0));
                }
            });
            map.put(decodeString((char) (38498 - AndroidCharacter.getMirror('0')), 10 - View.resolveSize(0, 0),
                    TextUtils.getOffsetAfter("", 0) + 2553).intern(), new BaseClassResolver.Invoker() {
                @Override
                public final Object invoke(List<Object> list, EventListener eventListener) {
                    return CampaignFields.iconUrlOf((CampaignEx) list.get(0));
                }
            });
            char c2 = (char) View.MeasureSpec.getSize(0);
            int i1 = Color.argb(0, 0, 0, 0) + 7;
            float complexToFraction1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            map.put(decodeString(c2, i1, (complexToFraction1 > 0.0F ? 1 : complexToFraction1 == 0.0F ? 0 : -1) + 2563).intern(),
                    new BaseClassResolver.Invoker() {
                @Override
                public final Object invoke(List<Object> list, EventListener eventListener) {
                    return CampaignFields.readCampaignId((CampaignEx) list.get(0));
                }
            });
            map.put(decodeString((char) (26030 - (ViewConfiguration.getLongPressTimeout() >> 16)),
                    8 - (KeyEvent.getMaxKeyCode() >> 16), 2570 - (android.os.Process.getThreadPriority(0) + 20 >> 6))
                    .intern(), new BaseClassResolver.Invoker() {
                @Override
                public final Object invoke(List<Object> list, EventListener eventListener) {
                    return CampaignFields.advIdOf((CampaignEx) list.get(0));
                }
            });
            char c3 = (char) (View.getDefaultSize(0, 0) + 6753);
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            map.put(decodeString(c3, 27 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                    ImageFormat.getBitsPerPixel(0) + 2579).intern(), new BaseClassResolver.Invoker() {
                @Override
                public final Object invoke(List<Object> list, EventListener eventListener) {
                    return CampaignFields.readNativeVideoTracking((CampaignEx) list.get(0));
                }
            });
            map.put(decodeString((char) (KeyEvent.keyCodeFromString("") + 54355), 22 - TextUtils.lastIndexOf("", '0'),
                    2605 - TextUtils.lastIndexOf("", '0', 0)).intern(), new BaseClassResolver.Invoker() {
                @Override
                public final Object invoke(List<Object> list, EventListener eventListener) {
                    // Needs two arguments, the banner view at index 0 and its listener at index 1;
                    // the helper's result is not used, so the invoker returns null.
                    CampaignFields.setBannerListener((MTGBannerView) list.get(0), (BannerAdListener) list.get(1));
                    return null;
                }
            });
            char c4 = (char) View.resolveSizeAndState(0, 0, 0);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            map.put(decodeString(c4, 10 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                    View.MeasureSpec.getMode(0) + 2629).intern(), new BaseClassResolver.Invoker() {
                @Override
                public final Object invoke(List<Object> list, EventListener eventListener) {
                    return CampaignFields.readAdType((CampaignEx) list.get(0));
                }
            });
            int i2 = CampaignFields.index + 71;
            // Updates the counter: with index at its initial 1, i2 is 72, so mediatorMajorVersion
            // becomes 72 mod 128, which is 72, and because 72 is even the following block is
            // skipped.
            mediatorMajorVersion = i2 % 128;
            if (i2 % 2 != 0) {
                int i3 = 3 / 0;
            }
            return map;
        }

        /**
         * Returns activity.getCampaignEx(), so a null activity throws NullPointerException. Around
         * that call, mediatorMajorVersion is set to (index+19) mod 128 and then (index+79) mod
         * 128, so with index at 1 it ends at 80.
         */
        private static CampaignEx getCampaignFromActivity(MTGRewardVideoActivity activity) {
            int i = index + 19;
            mediatorMajorVersion = i % 128;
            int i1 = i % 2;
            CampaignEx campaignEx = activity.getCampaignEx();
            int i2 = index + 79;
            mediatorMajorVersion = i2 % 128;
            int i3 = i2 % 2;
            return campaignEx;
        }

        // Decodes length characters of decodeChars starting at start, keyed by salt and key.
        private static String decodeString(char salt, int length, int start) {
            // position is one static field shared by all decodes, so the lock keeps concurrent
            // calls from moving each other's cursor; each decode resets it to 0 before reading.
            synchronized (StringDecoderState.lock) {
                char[] cs = new char[length];
                StringDecoderState.position = 0;
                while (true) {
                    int pos = StringDecoderState.position;
                    // A length of 0 returns an empty string without touching decodeChars.
                    if (pos >= length) {
                        return new String(cs);
                    }
                    // pos * key is computed as a long, the char operands widen to long for the
                    // XOR, and the casts keep only the low 16 bits; for example, at pos 0 the key
                    // term is 0, so the result is decodeChars[start] XOR salt.
                    cs[pos] = (char) (int) (CampaignFields.decodeChars[start + pos] ^ pos * key ^ salt);
                    pos++;
                    // Written back on every pass so the loop test reads the shared field, which
                    // other decodes cannot change while this one holds the lock.
                    StringDecoderState.position = pos;
                }
            }
        }

        /**
         * The cast to T is unchecked and erased at run time, so any Throwable, including a checked
         * exception, leaves a method that does not declare it; the RuntimeException return type
         * lets callers write throw rethrow$(e) so the compiler treats the path as ending.
         */
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
