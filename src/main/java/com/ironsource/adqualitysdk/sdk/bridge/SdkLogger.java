/*
 * Routes each public logging call through one of four helpers. Each helper asks LogConfig whether
 * debug mode is on and, if so, builds a message from the tag at once. Otherwise it checks a print
 * flag, where one exists, and the configured ISAdQualityLogLevel against a fixed severity, and
 * builds the message from the label. StringCodec.compose makes the message around a prefix from a
 * pair-wise table lookup decoder. Most methods rewrite the shared static ints counter and values
 * modulo 128, so their contents depend on the order of all earlier calls.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;
import com.ironsource.StringCodec;

/**
 * Logging helpers gated on debug mode and the configured {@link ISAdQualityLogLevel}.
 */
public final class SdkLogger {

    /**
     * Each step adds a constant to one of these and stores the sum modulo 128 in the other, so
     * both stay within 0..127. For example, values 1 plus 35 leaves 36 in counter.
     */
    private static int counter = 0;
    private static int values = 1;
    /**
     * decode reads a character code c as row c / tableWidth and column c % tableWidth. It then
     * indexes table at row * tableWidth + column, so table is treated as a row-major square grid.
     */
    private static char tableWidth = 5;
    private static char[] table = {};

    /**
     * Every logging path that produces output ends here. The tag argument is whichever of the
     * caller's tag or label that path chose.
     */
    private static String buildLogMessage(String tag) {
        StringBuilder builder = new StringBuilder();
        String message = StringCodec.compose(decode("",
                (android.os.Process.myTid() >> 22) + 22, (byte) ((byte) KeyEvent.getModifierMetaStateMask() + 69)),
                builder, tag);
        // Updates counter from values after composing. For example, values 1 gives counter 36.
        int next = values + 35;
        counter = next % 128;
        int parity = next % 2;
        return message;
    }

    // Characters are decoded in pairs through a square lookup table.
    private static String decode(String encoded, int length, byte offset) {
        // With a null encoded string, source is null, so only length 0 avoids reading from it.
        // Otherwise encoded must hold at least length characters.
        char[] source = encoded != null ? encoded.toCharArray() : null;
        String result;
        // The loop's working values live in shared static fields of DecodeState. The lock keeps
        // two threads from overwriting each other's index and current pair mid-decode.
        synchronized (DecodeState.lock) {
            char[] alphabet = table;
            char width = tableWidth;
            char[] output = new char[length];
            // With an odd length, the last character is decoded alone by subtracting offset.
            // Length then drops by one so the pair loop walks only the even prefix; for example,
            // length 5 decodes position 4 here and pairs 0-1 and 2-3 below.
            if (length % 2 != 0) {
                length--;
                output[length] = (char) (source[length] - offset);
            }
            // Lengths 0 and 1 skip the pair loop, leaving output empty or holding just the single
            // shifted character.
            if (length > 1) {
                DecodeState.index = 0;
                while (true) {
                    int position = DecodeState.index;
                    if (position >= length) {
                        break;
                    }
                    DecodeState.first = source[position];
                    DecodeState.second = source[DecodeState.index + 1];
                    // Two equal characters are not looked up in the grid; each is shifted down by
                    // offset.
                    if (DecodeState.first == DecodeState.second) {
                        output[DecodeState.index] = (char) (DecodeState.first - offset);
                        output[DecodeState.index + 1] = (char) (DecodeState.second - offset);
                    } else {
                        // Each code maps to a grid cell. With width 5, code 7 is row 1, column 2,
                        // and code 13 is row 2, column 3.
                        DecodeState.firstRow = DecodeState.first / width;
                        DecodeState.firstColumn = DecodeState.first % width;
                        DecodeState.secondRow = DecodeState.second / width;
                        DecodeState.secondColumn = DecodeState.second % width;
                        // Same column: both rows pass through StringCodec.rotate with step 1 and
                        // wrap width, then are read back from the grid in their unchanged columns.
                        if (DecodeState.firstColumn == DecodeState.secondColumn) {
                            DecodeState.firstRow = StringCodec.rotate(DecodeState.firstRow, width, 1, width);
                            DecodeState.secondRow = StringCodec.rotate(DecodeState.secondRow, width, 1, width);
                            int firstIndex = DecodeState.firstRow * width + DecodeState.firstColumn;
                            int secondIndex = DecodeState.secondRow * width + DecodeState.secondColumn;
                            int target = DecodeState.index;
                            output[target] = alphabet[firstIndex];
                            output[target + 1] = alphabet[secondIndex];
                        } else if (DecodeState.firstRow == DecodeState.secondRow) {
                            DecodeState.firstColumn = StringCodec.rotate(DecodeState.firstColumn, width, 1, width);
                            DecodeState.secondColumn = StringCodec.rotate(DecodeState.secondColumn, width, 1, width);
                            int firstIndex = DecodeState.firstRow * width + DecodeState.firstColumn;
                            int secondIndex = DecodeState.secondRow * width + DecodeState.secondColumn;
                            int target = DecodeState.index;
                            output[target] = alphabet[firstIndex];
                            output[target + 1] = alphabet[secondIndex];
                        } else {
                            // Otherwise the two cells are opposite corners of a rectangle, and
                            // each takes the other's column. With codes 7 and 13 at width 5, this
                            // reads table[1*5+3] = table[8] and table[2*5+2] = table[12].
                            int firstIndex = DecodeState.firstRow * width + DecodeState.secondColumn;
                            int secondIndex = DecodeState.secondRow * width + DecodeState.firstColumn;
                            int target = DecodeState.index;
                            output[target] = alphabet[firstIndex];
                            output[target + 1] = alphabet[secondIndex];
                        }
                    }
                    // Advances by a whole pair. DecodeState.index is reset to 0 at the start of
                    // each decode, so earlier calls leave no position behind.
                    DecodeState.index += 2;
                }
            }
            result = new String(output);
        }
        return result;
    }

    /**
     * Reads the level from the LogConfig singleton on every call, so a level change applies to the
     * next message.
     */
    private static ISAdQualityLogLevel getLogLevel() {
        int next = counter + 81;
        values = next % 128;
        int parity = next % 2;
        ISAdQualityLogLevel level = LogConfig.getInstance().getLogLevel();
        int after = values + 85;
        counter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return level;
    }

    /**
     * Debug mode is read fresh from LogConfig. When it is true, every helper builds from tag and
     * ignores both print and the level.
     */
    private static boolean isDebugMode() {
        int next = values + 67;
        counter = next % 128;
        int parity = next % 2;
        boolean debugMode = LogConfig.getInstance().isDebugMode();
        int after = counter + 47;
        values = after % 128;
        if (after % 2 == 0) {
            int trap = 78 / 0;
        }
        return debugMode;
    }

    /**
     * Goes through the four-argument logWithObject with a null value, which fixes print to true,
     * so outside debug mode the DEBUG level decides.
     */
    public static void debug(String tag, String message) {
        int next = counter + 69;
        values = next % 128;
        int parity = next % 2;
        logWithObject(tag, tag, message, null);
        if (parity == 0) {
            int trap = 32 / 0;
        }
    }

    /**
     * Logs at the ERROR threshold with no throwable. Outside debug mode, output also needs print
     * to be true.
     */
    public static void logIf(String tag, String message, boolean print) {
        int next = values + 17;
        counter = next % 128;
        int parity = next % 2;
        logWithTag(tag, tag, message, print);
        int after = counter + 67;
        values = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Same path as logIf, but the throwable is passed along to logWithMessage.
     */
    public static void logWithThrowable(String tag, String message, Throwable throwable, boolean print) {
        int next = values + 37;
        counter = next % 128;
        int parity = next % 2;
        logWithMessage(tag, tag, message, throwable, print);
        if (parity != 0) {
            throw null;
        }
        int after = values + 19;
        counter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    /**
     * Delegates to the three-argument error with a null throwable.
     */
    public static void error(String tag, String message) {
        int next = counter + 97;
        values = next % 128;
        int parity = next % 2;
        error(tag, message, null);
        if (parity == 0) {
            throw null;
        }
    }

    /**
     * Calls the five-argument logWithObject with print false, so no message is built outside debug
     * mode.
     */
    public static void logWithValue(String tag, String message, Object value) {
        int next = counter + 51;
        values = next % 128;
        int parity = next % 2;
        logWithObject(tag, tag, message, value, false);
        int after = values + 15;
        counter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Always passes print true, so outside debug mode the ERROR threshold alone decides.
     */
    public static void error(String tag, String message, Throwable throwable) {
        int next = values + 69;
        counter = next % 128;
        int parity = next % 2;
        logWithMessage(tag, tag, message, throwable, true);
        int after = counter + 7;
        values = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    /**
     * Fixes print to true before delegating to the five-argument form.
     */
    private static void logWithObject(String tag, String label, String message, Object value) {
        int next = values + 61;
        counter = next % 128;
        int parity = next % 2;
        logWithObject(tag, label, message, value, true);
        int after = counter + 93;
        values = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Routes through logWithValue, so it inherits print false and emits only in debug mode.
     */
    public static void log(String tag, String message) {
        int next = counter + 27;
        values = next % 128;
        int parity = next % 2;
        logWithValue(tag, message, null);
        if (parity == 0) {
            throw null;
        }
        int after = values + 53;
        counter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    public static void warn(String tag, String message) {
        int next = values + 35;
        counter = next % 128;
        int parity = next % 2;
        warn(tag, message, (Throwable) null);
        if (parity != 0) {
            int trap = 21 / 0;
        }
        int after = values + 53;
        counter = after % 128;
        int afterParity = after % 2;
    }

    public static void warn(String tag, String message, Throwable throwable) {
        int next = values + 93;
        counter = next % 128;
        // The print flag comes from the parity of values + 93. Values 1 gives 94, which is even,
        // so print is false and only debug mode emits; values 2 gives 95, so print is true and the
        // ERROR threshold applies.
        logWithMessage(tag, tag, message, throwable, next % 2 != 0);
        int after = counter + 67;
        values = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    /**
     * Uses logInfo with print true, so outside debug mode the level must allow INFO.
     */
    public static void info(String tag, String message) {
        int next = values + 79;
        counter = next % 128;
        int parity = next % 2;
        logInfo(tag, tag, message, true);
        int after = values + 67;
        counter = after % 128;
        if (after % 2 != 0) {
            int trap = 67 / 0;
        }
    }

    /**
     * Lets the caller pass a separate label, which replaces tag in the message when debug mode is
     * off.
     */
    public static void logWithTag(String tag, String label, String message, boolean print) {
        int next = values + 23;
        counter = next % 128;
        int parity = next % 2;
        logWithMessage(tag, label, message, null, print);
        int after = counter + 97;
        values = after % 128;
        int afterParity = after % 2;
    }

    /**
     * The verbose path has no print flag, so outside debug mode only the VERBOSE level check gates
     * it.
     */
    public static void trace(String tag, String message) {
        int next = counter + 105;
        values = next % 128;
        int parity = next % 2;
        logVerbose(tag, tag, message);
        if (parity == 0) {
            int trap = 72 / 0;
        }
    }

    /**
     * Shared by error, warn, logIf and logWithThrowable, and the threshold is ERROR for all of
     * them.
     */
    private static void logWithMessage(String tag, String label, String message, Throwable throwable, boolean print) {
        if (isDebugMode()) {
            int next = values + 61;
            counter = next % 128;
            if (next % 2 != 0) {
                buildLogMessage(tag);
                throw null;
            }
            buildLogMessage(tag);
            int after = values + 17;
            counter = after % 128;
            if (after % 2 != 0) {
                throw null;
            }
            return;
        }
        // The && short-circuits, so with print false the log level is never read.
        if (print && getLogLevel().shouldPrintLog(ISAdQualityLogLevel.ERROR)) {
            buildLogMessage(label);
        }
    }

    /**
     * Shared by info, which passes print true, and notice, which passes print false; the threshold
     * is INFO.
     */
    private static void logInfo(String tag, String label, String message, boolean print) {
        int next = counter + 29;
        values = next % 128;
        int parity = next % 2;
        if (isDebugMode()) {
            int branch = counter + 59;
            values = branch % 128;
            if (branch % 2 == 0) {
                buildLogMessage(tag);
                throw null;
            }
            buildLogMessage(tag);
            return;
        }
        // With print false, as from notice, output happens only in debug mode.
        if (print) {
            int branch = counter + 39;
            values = branch % 128;
            int branchParity = branch % 2;
            if (getLogLevel().shouldPrintLog(ISAdQualityLogLevel.INFO)) {
                buildLogMessage(label);
            }
        }
        int after = values + 35;
        counter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    private static void logVerbose(String tag, String label, String message) {
        int next = counter + 123;
        values = next % 128;
        int parity = next % 2;
        if (isDebugMode()) {
            int branch = values + 81;
            counter = branch % 128;
            int branchParity = branch % 2;
            buildLogMessage(tag);
            return;
        }
        // Outside debug mode the label is used only when the level permits VERBOSE.
        if (getLogLevel().shouldPrintLog(ISAdQualityLogLevel.VERBOSE)) {
            buildLogMessage(label);
        }
    }

    /**
     * Same INFO path as info but with print false, so it emits only in debug mode.
     */
    public static void notice(String tag, String message) {
        int next = counter + 27;
        values = next % 128;
        int parity = next % 2;
        logInfo(tag, tag, message, false);
        int after = counter + 89;
        values = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Attaches a value and goes through the four-argument logWithObject, which sets print to true.
     */
    public static void log(String tag, String message, Object value) {
        int next = counter + 61;
        values = next % 128;
        int parity = next % 2;
        logWithObject(tag, tag, message, value);
        int after = values + 25;
        counter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    public static void logWithObject(String tag, String label, String message, Object value, boolean print) {
        // A null value skips the decode and the toString call. For a non-null value, an exception
        // from its toString surfaces here, before any mode or level check.
        if (value != null) {
            int length = 1 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
            long uptimeMillis = SystemClock.uptimeMillis();
            decode("", length, (byte) (90 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1))).intern();
            value.toString();
        }
        // Debug mode builds from tag and returns before print or the level are considered.
        if (isDebugMode()) {
            buildLogMessage(tag);
            int next = values + 5;
            counter = next % 128;
            int parity = next % 2;
            return;
        }
        // With print false, nothing is built outside debug mode. Otherwise the level must allow
        // DEBUG, and the message uses label.
        if (print) {
            int next = counter + 115;
            values = next % 128;
            if (next % 2 == 0) {
                boolean shouldPrint = getLogLevel().shouldPrintLog(ISAdQualityLogLevel.DEBUG);
                int trap = 17 / 0;
                if (!shouldPrint) {
                    return;
                }
            } else if (!getLogLevel().shouldPrintLog(ISAdQualityLogLevel.DEBUG)) {
                return;
            }
            buildLogMessage(label);
        }
    }
}
