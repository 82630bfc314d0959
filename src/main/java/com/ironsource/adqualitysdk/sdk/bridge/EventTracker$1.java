/*
 * Reports activity start and stop callbacks as named events, but only for activities accepted by
 * EventTracker.shouldTrack. Each callback decodes a base event name and passes it to trackActivity
 * together with the activity and the captured name list. trackActivity then checks the filter,
 * adds a second decoded string in front of the name and reports the result through
 * EventTracker.reportEvent. After that it posts a follow-up task carrying the same name on
 * ThreadPoster2. The decoder works on shared static BlockCipher fields under BlockCipher.lock, so
 * only one decode runs at a time across all threads.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ironsource.StringCodec;

import java.util.Collections;
import java.util.List;

final class EventTracker$1 implements ActivityCallback {
    /**
     * Two shared static counters that the methods update in turn; the modulo keeps each one in the
     * range 0..127.
     */
    private static int sliceIndex = 1;
    private static int sliceCounter;
    /**
     * Key schedule for decodeString; each decode clones it, so updateKeys changes only the copy
     * and every call starts from the same keys.
     */
    private static int[] keyStream = new int[]{};
    final EventTracker outer;
    /**
     * Name list handed to EventTracker.shouldTrack to decide whether an activity is reported.
     */
    private List names;

    public EventTracker$1(EventTracker outer, List names) {
        this.outer = outer;
        this.names = names;
    }

    private void trackActivity(String eventName, Activity activity, List<String> names) {
        int i = sliceCounter + 45;
        sliceIndex = i % 128;
        int i1 = i % 2;
        // Filtered activities produce no report and no posted task.
        if (EventTracker.shouldTrack(activity, names)) {
            StringBuilder builder = new StringBuilder();
            // Builds the full event name by joining a decoded prefix and eventName through
            // StringCodec.concat; the reported name and the posted task's name are this same
            // value.
            String name = StringCodec.concat(decodeString(new int[]{}, KeyEvent.normalizeMetaState(0) + 17), builder, eventName);

            EventTracker.reportEvent(outer, name, true, false, Collections.singletonList(activity));

            // The follow-up task is posted only after the synchronous report, and it receives the
            // same name and activity.
            ThreadPoster2.post(new EventTracker$1$5(this, name, activity));
            int i2 = sliceIndex + 3;
            sliceCounter = i2 % 128;
            int i3 = i2 % 2;
        }
    }

    @Override
    public final void onActivityStarted(final Activity activity) {
        int i = sliceIndex + 39;
        sliceCounter = i % 128;
        // The counter's parity picks which of two decode calls supplies the base name; intern()
        // returns the canonical instance of that string.
        trackActivity((i % 2 != 0 ? decodeString(new int[]{}, 76 << Color.red(0)) : decodeString(new int[]{}, (Color.red(0) + 11))).intern(), activity, names);
        int i1 = sliceCounter + 27;
        sliceIndex = i1 % 128;
        int i2 = i1 % 2;
    }

    @Override
    public final void onActivityStopped(final Activity activity) {
        int i = sliceCounter + 59;
        sliceIndex = i % 128;
        // The stop event follows the same route as the start event, with its own decoded base
        // name.
        trackActivity((i % 2 == 0 ? decodeString(new int[]{}, TextUtils.indexOf("", "", 1) * 93) : decodeString(new int[]{}, (15 - TextUtils.indexOf("", "", 0)))).intern(), activity, names);
    }

    // Decodes an obfuscated string constant with a 16-round block cipher.
    private static String decodeString(int[] stream, int length) {
        // The lock covers the whole decode because left, right and index are static fields shared
        // by every caller; two decodes running at once would mix their block state.
        synchronized (BlockCipher.lock) {
            char[] chars = new char[4];
            // Each input int holds two 16-bit chars, so n ints give 2n output chars.
            char[] output = new char[stream.length * 2];
            int[] keys = keyStream.clone();
            BlockCipher.index = 0;
            // Each block reads stream[i] and stream[i + 1], so the stream must have an even
            // length.
            while (BlockCipher.index < stream.length) {
                int i = BlockCipher.index;
                chars[0] = (char) (stream[i] >> 16);
                chars[1] = (char) stream[i];
                chars[2] = (char) (stream[i + 1] >> 16);
                chars[3] = (char) stream[i + 1];
                BlockCipher.left = (chars[0] << 16) + chars[1];
                BlockCipher.right = (chars[2] << 16) + chars[3];
                // The keys are advanced before and after each block, so the schedule moves on with
                // every block and each block's result depends on its position.
                BlockCipher.updateKeys(keys);
                int j = 0;
                // Sixteen rounds: left is XORed with keys[j] and fed through feistel, the result
                // is XORed into right, and then the halves swap.
                while (j < 16) {
                    BlockCipher.right = BlockCipher.feistel(BlockCipher.left ^= keys[j]) ^ BlockCipher.right;
                    int temp = BlockCipher.left;
                    BlockCipher.left = BlockCipher.right;
                    BlockCipher.right = temp;
                    j++;
                }
                // Undoes the last round's swap, then XORs keys[16] into right and keys[17] into
                // left.
                int tmp = BlockCipher.left;
                BlockCipher.left = BlockCipher.right;
                BlockCipher.right = tmp;
                BlockCipher.right ^= keys[16];
                BlockCipher.left ^= keys[17];
                chars[0] = (char) (BlockCipher.left >>> 16);
                chars[1] = (char) BlockCipher.left;
                chars[2] = (char) (BlockCipher.right >>> 16);
                chars[3] = (char) BlockCipher.right;
                BlockCipher.updateKeys(keys);
                int position = BlockCipher.index;
                // index advances by 2 per block, so the block at index 0 fills chars 0..3 and the
                // block at index 2 fills chars 4..7.
                output[position * 2] = chars[0];
                output[(position * 2) + 1] = chars[1];
                output[(position * 2) + 2] = chars[2];
                output[(position * 2) + 3] = chars[3];
                BlockCipher.index = position + 2;
            }
            // Only the first length chars are returned; a length larger than output makes the
            // String constructor throw.
            return new String(output, 0, length);
        }
    }
}
