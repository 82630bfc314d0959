/*
 * Exposes selected Tapjoy SDK types and accessors to the surrounding SDK under string names.
 * getHandlers returns a map from decoded names to Function3 callbacks. Each callback casts its
 * positional arguments to a placement, placement data or split web view, passes them to a public
 * static finder, and that finder calls a private getter on the object. resolveClass maps a decoded
 * name to a class literal, and getVersion reports the SDK version. Every name is rebuilt at call
 * time by decryptBlocks or decodeChars, and each of these holds its own lock because it keeps its
 * loop state in shared static fields.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJAdUnit;
import com.tapjoy.TJAdUnitActivity;
import com.tapjoy.TJAdUnitJSBridge;
import com.tapjoy.TJAwardCurrencyListener;
import com.tapjoy.TJContentActivity;
import com.tapjoy.TJCurrency;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementData;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.TJSplitWebView;
import com.tapjoy.TJVideoListener;
import com.tapjoy.TJWebView;
import com.tapjoy.Tapjoy;
import com.tapjoy.mraid.view.ActionHandler;
import com.tapjoy.mraid.view.Browser;
import com.tapjoy.mraid.view.MraidView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TapjoyBridge extends BaseClassResolver {

    /**
     * Subkeys for decryptBlocks, which clones this array on every call so the per-block key
     * handling never alters the shared copy. Indices 0 to 17 are read, so the array must hold at
     * least eighteen entries.
     */
    private static int[] cipherKeys = {};
    /**
     * Shared table that decodeChars slices by offset and length. A call whose offset plus length
     * runs past the end throws ArrayIndexOutOfBoundsException.
     */
    private static char[] encodedChars = {};
    /**
     * Multiplier used in decodeChars: the mask for character i is i times this value, cut to
     * sixteen bits by the char cast. Character 0 is therefore masked by the per-call key alone.
     */
    private static long xorKey = -7326304334341235930L;

    /**
     * The prefix goes to BaseClassResolver unchanged; this class adds no per-instance state.
     */
    public TapjoyBridge(final String prefix) {
        super(prefix);
    }

    @Override
    public final Map<String, Function3> getHandlers() {
        // A new map is built on every call, so a caller may change the result without affecting
        // later calls; each key is decoded and interned at that moment.
        Map<String, Function3> methods = new HashMap<String, Function3>();

        // Every handler reads its arguments by position and casts them. A short list throws
        // IndexOutOfBoundsException and a wrong type throws ClassCastException, both before any
        // SDK method runs.
        methods.put(TapjoyBridge.decryptBlocks(new int[]{}, KeyEvent.getDeadChar(0, 0) + 16).intern(), new Function3() {

            @Override
            public final Object apply(List<Object> args, EventListener listener) {
                return TapjoyBridge.findPlacementName((TJPlacementData) args.get(0));
            }

        });
        methods.put(TapjoyBridge.decryptBlocks(new int[]{}, 6 - (ViewConfiguration.getTapTimeout() >> 16)).intern(), new Function3() {

            @Override
            public final Object apply(List<Object> args, EventListener listener) {
                return TapjoyBridge.findUrl((TJPlacementData) args.get(0));
            }

        });
        methods.put(TapjoyBridge.decodeChars((char) Color.alpha(0), 15 - KeyEvent.getDeadChar(0, 0), (ViewConfiguration.getTapTimeout() >> 16) + 259).intern(), new Function3() {

            @Override
            public final Object apply(List<Object> args, EventListener listener) {
                return TapjoyBridge.findHttpResponse((TJPlacementData) args.get(0));
            }

        });
        methods.put(TapjoyBridge.decodeChars((char) (ViewConfiguration.getTapTimeout() >> 16), 7 - (ViewConfiguration.getScrollDefaultDelay() >> 16), View.MeasureSpec.getMode(0) + 274).intern(), new Function3() {

            @Override
            public final Object apply(List<Object> args, EventListener listener) {
                return TapjoyBridge.findName((TJPlacement) args.get(0));
            }

        });
        methods.put(TapjoyBridge.decodeChars((char) (KeyEvent.getMaxKeyCode() >> 16), (ViewConfiguration.getTapTimeout() >> 16) + 11, (ViewConfiguration.getEdgeSlop() >> 16) + 281).intern(), new Function3() {

            @Override
            public final Object apply(List<Object> args, EventListener listener) {
                return TapjoyBridge.findListener((TJPlacement) args.get(0));
            }

        });
        methods.put(TapjoyBridge.decodeChars((char) (ViewConfiguration.getTapTimeout() >> 16), (ViewConfiguration.getKeyRepeatDelay() >> 16) + 16, (ViewConfiguration.getLongPressTimeout() >> 16) + 292).intern(), new Function3() {

            @Override
            public final Object apply(List<Object> args, EventListener listener) {
                return TapjoyBridge.findVideoListener((TJPlacement) args.get(0));
            }

        });
        // Setter handler: args.get(0) is the placement and args.get(1) the video listener to
        // install. It returns null because the setter has no result to pass back.
        methods.put(TapjoyBridge.decryptBlocks(new int[]{}, 16 - View.MeasureSpec.getSize(0)).intern(), new Function3() {

            @Override
            public final Object apply(List<Object> args, EventListener listener) {
                TapjoyBridge.assignVideoListener((TJPlacement) args.get(0), (TJPlacementVideoListener) args.get(1));

                return null;
            }

        });
        // This is the one handler that takes a split web view rather than a placement or placement
        // data.
        methods.put(TapjoyBridge.decryptBlocks(new int[]{}, 10 - (ViewConfiguration.getScrollDefaultDelay() >> 16)).intern(), new Function3() {

            @Override
            public final Object apply(List<Object> args, EventListener listener) {
                return TapjoyBridge.findLastUrl((TJSplitWebView) args.get(0));
            }

        });

        return methods;
    }

    @Override
    public final Class resolveClass(final String className) {
        // Stays null when no case matches, and that null is what callers receive for an unknown
        // name. A null className throws NullPointerException at hashCode.
        Class classRef = null;

        // The hash pre-selects which encoded class name is decoded and compared.
        switch (className.hashCode()) {
            // A matching hash alone is not enough: equals against the decoded name rejects other
            // strings with the same hash and leaves classRef null. Names are decoded only inside
            // the branch the hash selects, so an unknown name costs one hashCode and no decoding.
            case -1983375197:
                if (className.equals(decryptBlocks(new int[]{}, 15 - Color.green(0)).intern())) {
                    classRef = TJActionRequest.class;
                }

                break;

            case -1687314074: {
                // The nested conditional reduces the packed position to its sign (-1, 0 or 1), and
                // that sign shifts the decoded offset.
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);

                if (className.equals(decodeChars((char) (Color.argb(0, 0, 0, 0) + 65142), TextUtils.getOffsetAfter("", 0) + 29,
                        (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 115).intern())) {
                    classRef = Browser.class;
                }

                break;
            }

            case -1640254126: {
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);

                if (className.equals(decodeChars((char) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                        TextUtils.lastIndexOf("", '0', 0, 0) + 18, 26 - ImageFormat.getBitsPerPixel(0)).intern())) {
                    classRef = TJContentActivity.class;
                }

                break;
            }

            case -1628534628: {
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);

                // MraidView is also returned by case -668579974, so two different names resolve to
                // it. Browser, ActionHandler, TJWebView, TJContentActivity, TJAdUnitActivity and
                // TJSplitWebView each appear under two hashes in the same way.
                if (className.equals(decryptBlocks(new int[]{},
                        (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 9).intern())) {
                    classRef = MraidView.class;
                }

                break;
            }

            case -1429063965: {
                float scrollFriction = ViewConfiguration.getScrollFriction();

                // Same sign reduction as above, applied to a float: a positive friction gives 1,
                // zero gives 0, and a negative value gives -1. The result is added to the block
                // length.
                if (className.equals(decryptBlocks(new int[]{},
                        (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 18).intern())) {
                    classRef = TJPlacementListener.class;
                }

                break;
            }

            case -1414965228: {
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);

                if (className.equals(decryptBlocks(new int[]{},
                        (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 14).intern())) {
                    classRef = ActionHandler.class;
                }

                break;
            }

            case -1147119309: {
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);

                if (className.equals(decodeChars((char) View.getDefaultSize(0, 0), 20 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                        174 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)).intern())) {
                    classRef = TJWebView.class;
                }

                break;
            }

            case -872754855: {
                float length = PointF.length(0.0F, 0.0F);

                if (className.equals(decryptBlocks(new int[]{}, (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 15).intern())) {
                    classRef = TJPlacementData.class;
                }

                break;
            }

            case -721136035:
                if (className.equals(decodeChars((char) ((ViewConfiguration.getEdgeSlop() >> 16) + 10882),
                        56 - AndroidCharacter.getMirror('0'), (android.os.Process.myTid() >> 22) + 194).intern())) {
                    classRef = TJAdUnit.class;
                }

                break;

            case -668579974: {
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                // timeoutSign feeds both the key and the offset below, and the sign of
                // elapsedRealtime feeds the length, so this branch derives all three decodeChars
                // arguments from two readings.
                int timeoutSign = globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1;
                long elapsedRealtime = SystemClock.elapsedRealtime();

                if (className.equals(decodeChars((char) (timeoutSign - 1),
                        (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 30,
                        144 - timeoutSign).intern())) {
                    classRef = MraidView.class;
                }

                break;
            }

            case -593336436:
                if (className.equals(decryptBlocks(new int[]{}, 23 - KeyEvent.normalizeMetaState(0)).intern())) {
                    classRef = TJAwardCurrencyListener.class;
                }

                break;

            case -217417742:
                if (className.equals(decodeChars((char) (TextUtils.lastIndexOf("", '0', 0) + 1),
                        TextUtils.indexOf("", '0') + 36, ExpandableListView.getPackedPositionGroup(0L) + 72).intern())) {
                    classRef = ActionHandler.class;
                }

                break;

            case 178410181:
                if (className.equals(decodeChars((char) (android.os.Process.getGidForName("") + 1),
                        24 - ImageFormat.getBitsPerPixel(0), 234 - KeyEvent.keyCodeFromString("")).intern())) {
                    classRef = TJSplitWebView.class;
                }

                break;

            case 206635148: {
                float minVolume = AudioTrack.getMinVolume();

                if (className.equals(decryptBlocks(new int[]{}, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 16).intern())) {
                    classRef = TJAdUnitActivity.class;
                }

                break;
            }

            case 268330895:
                if (className.equals(decryptBlocks(new int[]{}, 16 - TextUtils.getOffsetAfter("", 0)).intern())) {
                    classRef = TJAdUnitJSBridge.class;
                }

                break;

            case 327820672:
                if (className.equals(decryptBlocks(new int[]{}, 24 - KeyEvent.normalizeMetaState(0)).intern())) {
                    classRef = TJPlacementVideoListener.class;
                }

                break;

            case 705136807: {
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);

                if (className.equals(decryptBlocks(new int[]{},
                        (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 11).intern())) {
                    classRef = TJCurrency.class;
                }

                break;
            }

            case 741045788:
                if (className.equals(decodeChars((char) (Color.blue(0) + 11361), (android.os.Process.myPid() >> 22) + 27,
                        TextUtils.getOffsetAfter("", 0)).intern())) {
                    classRef = TJAdUnitActivity.class;
                }

                break;

            case 832039888:
                if (className.equals(decryptBlocks(new int[]{}, TextUtils.getCapsMode("", 0, 0) + 23).intern())) {
                    // Nested listener interfaces are resolved through their outer class literal,
                    // so no separate lookup of TJAdUnit is needed.
                    classRef = TJAdUnit.TJAdUnitWebViewListener.class;
                }

                break;

            case 906946425:
                if (className.equals(decryptBlocks(new int[]{}, 15 - (ViewConfiguration.getPressedStateDuration() >> 16)).intern())) {
                    classRef = TJVideoListener.class;
                }

                break;

            case 1317517621:
                if (className.equals(decryptBlocks(new int[]{}, TextUtils.getOffsetAfter("", 0) + 14).intern())) {
                    classRef = TJSplitWebView.class;
                }

                break;

            case 1504750787:
                if (className.equals(decryptBlocks(new int[]{}, 8 - TextUtils.lastIndexOf("", '0', 0)).intern())) {
                    classRef = TJWebView.class;
                }

                break;

            case 1519750415: {
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);

                if (className.equals(decodeChars((char) View.getDefaultSize(0, 0), TextUtils.indexOf("", "", 0, 0) + 11,
                        (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 223).intern())) {
                    classRef = TJPlacement.class;
                }

                break;
            }

            case 1815593736:
                if (className.equals(decodeChars((char) (ViewConfiguration.getScrollBarSize() >> 8),
                        7 - TextUtils.indexOf("", "", 0, 0), KeyEvent.normalizeMetaState(0) + 107).intern())) {
                    classRef = Browser.class;
                }

                break;

            case 1891461874: {
                float minVolume = AudioTrack.getMinVolume();

                // The byte cast keeps only the low eight bits of the modifier mask before it is
                // subtracted from 20, so the length depends on those bits alone.
                if (className.equals(decodeChars((char) (47548 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
                        20 - (byte) KeyEvent.getModifierMetaStateMask(),
                        202 - Drawable.resolveOpacity(0, 0)).intern())) {
                    classRef = TJAdUnit.TJAdUnitVideoListener.class;
                }

                break;
            }

            case 2041573826: {
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);

                if (className.equals(decodeChars((char) (android.os.Process.myPid() >> 22),
                        28 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                        TextUtils.getOffsetBefore("", 0) + 44).intern())) {
                    classRef = TJContentActivity.class;
                }

                break;
            }

            // Any hash not listed falls through here with classRef still null.
            default:
                break;
        }

        return classRef;
    }

    @Override
    public final String getVersion() {
        // Forwards directly to the SDK's static version query; nothing is cached.
        return Tapjoy.getVersion();
    }

    /**
     * Each public finder below only delegates to a private getter of matching shape. A null
     * argument reaches that getter and throws NullPointerException there.
     */
    public static String findName(final TJPlacement object) {
        return getName(object);
    }

    public static String findHttpResponse(final TJPlacementData object) {
        return getHttpResponse(object);
    }

    public static String findPlacementName(final TJPlacementData object) {
        return getPlacementName(object);
    }

    public static String findUrl(final TJPlacementData object) {
        return getUrl(object);
    }

    public static TJPlacementListener findListener(final TJPlacement object) {
        return getListener(object);
    }

    public static TJPlacementVideoListener findVideoListener(final TJPlacement object) {
        return getVideoListener(object);
    }

    /**
     * Replaces the placement's video listener with the given one; the previous listener is not
     * returned.
     */
    public static void assignVideoListener(final TJPlacement object,
                                           final TJPlacementVideoListener listener) {
        setVideoListener(object, listener);
    }

    public static String findLastUrl(final TJSplitWebView object) {
        return getLastUrl(object);
    }

    /**
     * Private getters make the single SDK call. The finders and handlers above reach the SDK only
     * through them.
     */
    private static String getName(final TJPlacement object) {
        return object.getName();
    }

    private static String getHttpResponse(final TJPlacementData object) {
        return object.getHttpResponse();
    }

    private static String getPlacementName(final TJPlacementData object) {
        return object.getPlacementName();
    }

    private static String getUrl(final TJPlacementData object) {
        return object.getUrl();
    }

    private static TJPlacementListener getListener(final TJPlacement object) {
        return object.getListener();
    }

    private static TJPlacementVideoListener getVideoListener(final TJPlacement object) {
        return object.getVideoListener();
    }

    private static void setVideoListener(final TJPlacement object,
                                         final TJPlacementVideoListener listener) {
        object.setVideoListener(listener);
    }

    private static String getLastUrl(final TJSplitWebView object) {
        return object.getLastUrl();
    }

    // Decodes a string stored as pairs of 32-bit blocks with a 16-round Feistel cipher.
    private static String decryptBlocks(final int[] input, final int length) {
        // BlockCipherState holds position and the two half-blocks as shared statics, so concurrent
        // callers would corrupt each other's rounds without this lock.
        synchronized (BlockCipherState.lock) {
            char[] s = new char[4];
            int[] data = input;
            int count = data.length;
            // Each int holds two chars, so count ints give count times 2 chars. For example, four
            // ints (two blocks) fill an 8-char buffer.
            char[] buf = new char[count << 1];
            // The clone is passed to reverseKeys twice per block, before and after the rounds, so
            // any in-place reordering is undone before the next block and never reaches
            // cipherKeys.
            int[] keys = (int[]) TapjoyBridge.cipherKeys.clone();
            BlockCipherState.position = 0;

            // Blocks are two ints wide, so count must be even; otherwise data[position + 1] throws
            // ArrayIndexOutOfBoundsException on the last pass.
            while (BlockCipherState.position < count) {
                int k = data[BlockCipherState.position];
                int k1 = data[BlockCipherState.position + 1];
                // Each int is split into high and low chars and then rebuilt below. Because chars
                // are unsigned, (high << 16) + low restores exactly the original 32 bits.
                s[0] = (char) (k >> 16);
                s[1] = (char) k;
                s[2] = (char) (k1 >> 16);
                s[3] = (char) k1;
                BlockCipherState.left = (s[0] << 16) + s[1];
                BlockCipherState.right = (s[2] << 16) + s[3];
                BlockCipherState.reverseKeys(keys);

                // Sixteen rounds: XOR a subkey into the left half, mix the round function of the
                // left half into the right half, then swap the halves.
                for (int c = 0; c < 16; c++) {
                    BlockCipherState.left ^= keys[c];
                    BlockCipherState.right ^= BlockCipherState.roundFunction(BlockCipherState.left);

                    int xx = BlockCipherState.left;

                    BlockCipherState.left = BlockCipherState.right;
                    BlockCipherState.right = xx;
                }

                // Undoes the swap made at the end of the sixteenth round, then whitens the halves
                // with subkeys 16 and 17, the last two of the eighteen in use.
                int xx = BlockCipherState.left;

                BlockCipherState.left = BlockCipherState.right;
                BlockCipherState.right = xx;
                BlockCipherState.right ^= keys[16];
                BlockCipherState.left ^= keys[17];
                // Unsigned shifts keep the high chars free of sign bits when the halves are split
                // back into four output chars.
                s[0] = (char) (BlockCipherState.left >>> 16);
                s[1] = (char) BlockCipherState.left;
                s[2] = (char) (BlockCipherState.right >>> 16);
                s[3] = (char) BlockCipherState.right;
                BlockCipherState.reverseKeys(keys);
                // position counts ints, so position << 1 is the char index. For example, the block
                // at position 2 writes chars 4 through 7.
                buf[BlockCipherState.position << 1] = s[0];
                buf[(BlockCipherState.position << 1) + 1] = s[1];
                buf[(BlockCipherState.position << 1) + 2] = s[2];
                buf[(BlockCipherState.position << 1) + 3] = s[3];
                // Advances by one whole block, two ints, per pass.
                BlockCipherState.position += 2;
            }

            // Only the first length chars are kept, which drops trailing block padding. length
            // must not exceed count times 2, or the String constructor throws.
            return new String(buf, 0, length);
        }
    }

    // Decodes a slice of the encoded table by XOR with a position-dependent key.
    private static String decodeChars(char key, int length, final int offset) {
        // CharCipherState.index is a shared static loop counter, so the lock keeps concurrent
        // decodes from interleaving it.
        synchronized (CharCipherState.lock) {
            // A negative length throws NegativeArraySizeException here; a zero length returns an
            // empty string without reading the table.
            char[] buf = new char[length];

            CharCipherState.index = 0;

            while (CharCipherState.index < length) {
                // Each output char is table[offset + i] XOR (i times xorKey) XOR key, computed in
                // long and cut to the low sixteen bits. For i = 0 the product is 0, so the first
                // char is table[offset] XOR key.
                buf[CharCipherState.index] = (char) ((int) (encodedChars[offset + CharCipherState.index] ^ (long) CharCipherState.index * TapjoyBridge.xorKey ^ (long) key));

                CharCipherState.index++;
            }

            // The buffer is filled completely, so the whole array becomes the string with no
            // trimming.
            return new String(buf);
        }
    }

}
