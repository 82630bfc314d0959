/*
 * Holds two timestamps, and elapsedMillis clamps negative spans to zero, as happens while endTime
 * is still 0.
 */
package cylenia.tapjoy;

public class AdLoadingTimer {
    public long startTime = 0;
    public long endTime = 0;

    public final long elapsedMillis() {
        return Math.max(endTime - startTime, 0);
    }
}
