/*
 * Turns Android activity lifecycle callbacks into named tracker events. Seven callbacks report
 * only for activities accepted by EventTracker.shouldTrack, while the two Check callbacks report
 * without that filter. Each callback decodes its event name with one of two static decoders and
 * interns it. It passes the name to sendEvent with the activity, and the create and save-state
 * callbacks also pass the Bundle. sendEvent reports through sendEventWithFlag, which adds a
 * decoded prefix and calls EventTracker.reportEvent, then posts an EventTracker$6$5 task with the
 * same name and parameters. The decoders keep their working state in static fields guarded by
 * DecoderState.lock and DecodeBuffer.lock.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ironsource.StringCodec;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class EventTracker$6 extends ActivityLifecycleListener {
    private static int sliceIndex = 1;
    private static int sliceCounter;
    /**
     * Fallback table for decodeString; it is read only when byteKeys is null.
     */
    private static short[] shortKeys;
    /**
     * Added to idxEnc to find the starting position in the key tables.
     */
    private static int offset = -1985578902;
    /**
     * Added to dictByte to give the decoded length and to each table-read length.
     */
    private static int bias = 99;
    /**
     * Added to saltEnc to form the first decoded character.
     */
    private static int salt = 844990830;
    private static byte[] byteKeys = new byte[]{};
    /**
     * decodeText takes the byte path when useBytes is set, the char path when only useChars is
     * set, and the int path otherwise.
     */
    private static boolean useChars = true;
    private static boolean useBytes = true;
    /**
     * Subtracted from every charTable entry that decodeText reads.
     */
    private static int shift = 6;
    private static char[] charTable = new char[]{};
    private EventTracker outer;
    /**
     * Name list handed to EventTracker.shouldTrack by the filtered callbacks.
     */
    private List names;

    public EventTracker$6(EventTracker outer, List names) {
        super();
        this.outer = outer;
        this.names = names;
    }

    /**
     * Static entry for other classes: it reports with the flag false and, unlike sendEvent, posts
     * no follow-up task.
     */
    public static void sendEventNoFlag(EventTracker$6 tracker, String eventName, List params) {
        int i = sliceCounter + 85;
        sliceIndex = i % 128;
        int i1 = i % 2;
        tracker.sendEventWithFlag(eventName, false, params);
        int i2 = sliceCounter + 11;
        sliceIndex = i2 % 128;
        int i3 = i2 % 2;
    }

    private void sendEvent(final String eventName, final List<Object> params) {
        // Reports with the flag true first, then posts the follow-up task with the same name and
        // the same parameter list.
        sendEventWithFlag(eventName, true, params);
        ThreadPoster2.post(new EventTracker$6$5(this, eventName, params));
        int i = sliceIndex + 31;
        sliceCounter = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The name is decoded and sent only for filtered activities.
        if (EventTracker.shouldTrack(activity, names)) {
            int i = sliceIndex + 37;
            sliceCounter = i % 128;
            int i1 = i % 2;
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            // Each decode argument is a library value reduced to its sign (-1, 0 or 1) and
            // combined with a fixed base; for example, a zero timeout gives s = 1 - 0 = 1, and a
            // positive timeout gives 0.
            short s = (short) (1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
            int i2 = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 1985578921;
            int i3 = (android.os.Process.myPid() >> 22) - 844990719;
            float minVolume = AudioTrack.getMinVolume();
            sendActivityBundleEvent(decodeString(s, i2, i3, (byte) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                    TextUtils.getTrimmedLength("") - 82).intern(), activity, savedInstanceState);
            int i4 = sliceCounter + 69;
            sliceIndex = i4 % 128;
            int i5 = i4 % 2;
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        int i = sliceCounter + 45;
        sliceIndex = i % 128;
        int i1 = i % 2;
        if (EventTracker.shouldTrack(activity, names)) {
            // decodeText receives null chars and ints and an empty byte string, so which input it
            // reads depends on useBytes and useChars.
            sendActivityEvent(decodeText(126 - TextUtils.indexOf("", '0', 0), null, null, "").intern(), activity);
        }
        int i2 = sliceCounter + 97;
        sliceIndex = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 42 / 0;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (EventTracker.shouldTrack(activity, names)) {
            // The pause name comes from decodeString with arguments built from library calls on
            // zero inputs and fixed bases.
            sendActivityEvent(decodeString((short) (ViewConfiguration.getFadingEdgeLength() >> 16),
                    1985578954 - View.combineMeasuredStates(0, 0), Color.alpha(0) - 844990719,
                    (byte) TextUtils.getTrimmedLength(""), -83 - View.resolveSize(0, 0)).intern(), activity);
            int i = sliceIndex + 121;
            sliceCounter = i % 128;
            int i1 = i % 2;
        }
        int i2 = sliceCounter + 107;
        sliceIndex = i2 % 128;
        int i3 = i2 % 2;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        int i = sliceIndex + 27;
        sliceCounter = i % 128;
        if (i % 2 != 0) {
            EventTracker.shouldTrack(activity, names);
            throw null;
        }
        // The resume event is sent only for filtered activities, with the activity as its single
        // parameter.
        if (EventTracker.shouldTrack(activity, names)) {
            short s = (short) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            long uptimeMillis = SystemClock.uptimeMillis();
            int i1 = 1985578939 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
            int i2 = -844990719 - View.MeasureSpec.getMode(0);
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            float maxVolume = AudioTrack.getMaxVolume();
            sendActivityEvent(decodeString(s, i1, i2,
                    (byte) (1 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
                    (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 83).intern(), activity);
            int i3 = sliceIndex + 61;
            sliceCounter = i3 % 128;
            int i4 = i3 % 2;
        }
        int i5 = sliceIndex + 101;
        sliceCounter = i5 % 128;
        int i6 = i5 % 2;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        int i = sliceCounter + 101;
        sliceIndex = i % 128;
        if (i % 2 == 0) {
            EventTracker.shouldTrack(activity, names);
            throw null;
        }
        // Save-state events carry the outgoing Bundle as the second parameter.
        if (EventTracker.shouldTrack(activity, names)) {
            short s = (short) ExpandableListView.getPackedPositionType(0L);
            float length = PointF.length(0.0F, 0.0F);
            int i1 = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 1985578969;
            int i2 = (ViewConfiguration.getTouchSlop() >> 8) - 844990719;
            byte b = (byte) TextUtils.getCapsMode("", 0, 0);
            float complexToFloat = TypedValue.complexToFloat(0);
            sendActivityBundleEvent(decodeString(s, i1, i2, b, -72 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)).intern(),
                    activity, outState);
            int i3 = sliceCounter + 107;
            sliceIndex = i3 % 128;
            int i4 = i3 % 2;
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        int i = sliceCounter + 73;
        sliceIndex = i % 128;
        if (i % 2 == 0) {
            EventTracker.shouldTrack(activity, names);
            throw null;
        }
        // Started uses decodeText with a base of 127 plus the sign of the minimum volume.
        if (EventTracker.shouldTrack(activity, names)) {
            float minVolume = AudioTrack.getMinVolume();
            sendActivityEvent(decodeText((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 127, null, null, "").intern(), activity);
        }
        int i1 = sliceCounter + 61;
        sliceIndex = i1 % 128;
        int i2 = i1 % 2;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        int i = sliceIndex + 59;
        sliceCounter = i % 128;
        int i1 = i % 2;
        // The counter's parity picks one of two expressions for the decodeText base.
        if (EventTracker.shouldTrack(activity, names)) {
            int i2 = sliceIndex + 119;
            sliceCounter = i2 % 128;
            int i3 = i2 % 2;
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            sendActivityEvent(decodeText(i3 != 0 ? 100 >> (zoomControlsTimeout < 1L ? -1 : zoomControlsTimeout == 1L ? 0 : 1)
                    : (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 126, null, null, "").intern(), activity);
            int i4 = sliceCounter + 67;
            sliceIndex = i4 % 128;
            int i5 = i4 % 2;
        }
    }

    @Override
    public final void onActivityStoppedCheck(Activity activity) {
        int i = sliceIndex + 87;
        sliceCounter = i % 128;
        int i1 = i % 2;
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        // A thread time of exactly -1 gives a base of 126 + 0 = 126, and any larger value gives
        // 127.
        sendActivityEvent(decodeText((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 126, null, null, "").intern(), activity);
        int i2 = sliceCounter + 85;
        sliceIndex = i2 % 128;
        int i3 = i2 % 2;
    }

    @Override
    public final void onActivityCreatedCheck(Activity activity) {
        int i = sliceIndex + 107;
        sliceCounter = i % 128;
        int i1 = i % 2;
        short s = (short) (Color.rgb(0, 0, 0) + 16777216);
        int i2 = 1985578902 - KeyEvent.keyCodeFromString("");
        int i3 = (android.os.Process.getThreadPriority(0) + 20 >> 6) - 844990719;
        byte b = (byte) ExpandableListView.getPackedPositionType(0L);
        long uptimeMillis = SystemClock.uptimeMillis();
        sendActivityEvent(decodeString(s, i2, i3, b, -77 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)).intern(), activity);
        int i4 = sliceCounter + 13;
        sliceIndex = i4 % 128;
        if (i4 % 2 == 0) {
            int i5 = 90 / 0;
        }
    }

    private void sendActivityEvent(String eventName, Activity activity) {
        int i = sliceCounter + 97;
        sliceIndex = i % 128;
        int i1 = i % 2;
        // The activity becomes the only element of the parameter list.
        sendEvent(eventName, Collections.singletonList(activity));
        int i2 = sliceIndex + 117;
        sliceCounter = i2 % 128;
        int i3 = i2 % 2;
    }

    private void sendEventWithFlag(String eventName, boolean sendToSTC, List<Object> params) {
        EventTracker tracker = outer;
        StringBuilder builder = new StringBuilder();
        float complexToFloat = TypedValue.complexToFloat(0);
        // The reported name is a decoded prefix joined to eventName; sendToSTC is passed as the
        // first flag, and the second flag is always false.
        EventTracker.reportEvent(tracker,
                StringCodec.concat(decodeText((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 127, null, null, ""),
                        builder, eventName), sendToSTC, false, params);
        int i = sliceIndex + 111;
        sliceCounter = i % 128;
        if (i % 2 != 0) {
            int i1 = 48 / 0;
        }
    }

    // Decodes an obfuscated string constant from the byte or short key table.
    private static String decodeString(short lenDec, int idxEnc, int saltEnc, byte xorByte, int dictByte) {
        String result;
        // All decoder progress lives in shared DecoderState fields, so the lock must cover the
        // whole decode.
        synchronized (DecoderState.lock) {
            StringBuilder builder = new StringBuilder();
            int base = bias;
            // The output length is dictByte + bias; for example, dictByte -83 with bias 99 gives
            // 16 chars.
            int length = dictByte + base;
            int sign = 0;
            // A sum of exactly -1 signals that the length is stored in the key table: sign becomes
            // 1 and the length is read at offset + idxEnc, from byteKeys if it is present and from
            // shortKeys otherwise.
            if (length == -1) {
                sign = 1;
            }
            if (sign != 0) {
                byte[] keys = byteKeys;
                if (keys != null) {
                    length = (byte) (keys[offset + idxEnc] + base);
                } else {
                    length = (short) (shortKeys[offset + idxEnc] + base);
                }
            }
            // A zero or negative length skips decoding and returns an empty string.
            if (length > 0) {
                // Reading starts at the end of the key segment and moves backward one entry per
                // char.
                DecoderState.position = idxEnc + length - 2 + offset + sign;
                DecoderState.key = xorByte;
                // The first char is saltEnc + salt and uses no table entry, so a length of 1 reads
                // nothing from the tables.
                builder.append(DecoderState.current = (char) (saltEnc + salt));
                DecoderState.previous = DecoderState.current;
                DecoderState.count = 1;
                // Each later char is the previous char plus (entry + lenDec) XOR key. Because each
                // char builds on the previous one, one wrong entry shifts every char after it.
                while (DecoderState.count < length) {
                    byte[] keys = byteKeys;
                    if (keys != null) {
                        byte value = keys[DecoderState.position--];
                        DecoderState.current = (char) (DecoderState.previous + ((byte) (value + lenDec) ^ DecoderState.key));
                    } else {
                        short value = shortKeys[DecoderState.position--];
                        DecoderState.current = (char) (DecoderState.previous + ((short) (value + lenDec) ^ DecoderState.key));
                    }
                    builder.append(DecoderState.current);
                    DecoderState.previous = DecoderState.current;
                    DecoderState.count++;
                }
            }
            result = builder.toString();
        }
        return result;
    }

    private void sendActivityBundleEvent(String eventName, Activity activity, Bundle bundle) {
        int i = sliceCounter + 73;
        sliceIndex = i % 128;
        // The list holds the activity first and the Bundle second.
        sendEvent(eventName, i % 2 == 0 ? Arrays.asList(new Object[]{activity, bundle})
                : Arrays.asList(new Object[]{activity, bundle}));
        int i1 = sliceIndex + 53;
        sliceCounter = i1 % 128;
        int i2 = i1 % 2;
    }

    // Decodes an obfuscated string constant through the character table.
    private static String decodeText(int base, String encodedChars, int[] encodedInts, String encodedBytes) {
        try {
            // Null inputs stay null; the chosen path then dereferences its own input, so that
            // input must be present.
            byte[] bytes = encodedBytes != null ? encodedBytes.getBytes("") : null;
            char[] chars = encodedChars != null ? encodedChars.toCharArray() : null;
            String result;
            // DecodeBuffer.length and index are shared static fields, so the lock is held for the
            // whole loop.
            synchronized (DecodeBuffer.lock) {
                char[] table = charTable;
                int delta = shift;
                if (useBytes) {
                    char[] decoded = new char[DecodeBuffer.length = bytes.length];
                    for (DecodeBuffer.index = 0; DecodeBuffer.index < DecodeBuffer.length; ++DecodeBuffer.index) {
                        // Input is read from last to first, so the output is reversed. Each byte
                        // plus base indexes charTable, and shift is subtracted; with shift 6, an
                        // entry of 'g' yields 'a'.
                        decoded[DecodeBuffer.index] = (char) (table[bytes[DecodeBuffer.length - 1 - DecodeBuffer.index] + base] - delta);
                    }
                    return new String(decoded);
                }
                if (useChars) {
                    char[] decoded = new char[DecodeBuffer.length = chars.length];
                    for (DecodeBuffer.index = 0; DecodeBuffer.index < DecodeBuffer.length; ++DecodeBuffer.index) {
                        // The char and int paths subtract base instead of adding it before
                        // indexing charTable.
                        decoded[DecodeBuffer.index] = (char) (table[chars[DecodeBuffer.length - 1 - DecodeBuffer.index] - base] - delta);
                    }
                    return new String(decoded);
                }
                char[] decoded = new char[DecodeBuffer.length = encodedInts.length];
                for (DecodeBuffer.index = 0; DecodeBuffer.index < DecodeBuffer.length; ++DecodeBuffer.index) {
                    decoded[DecodeBuffer.index] = (char) (table[encodedInts[DecodeBuffer.length - 1 - DecodeBuffer.index] - base] - delta);
                }
                result = new String(decoded);
            }
            return result;
        } catch (Throwable thrown) {
            // Every throwable, including checked exceptions from getBytes, leaves through rethrow
            // unchanged.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The return type only lets callers write throw rethrow(...); the method never returns
        // normally.
        throw (T) thrown;
    }
}
