/*
 * Splits a millisecond duration into hours, minutes and seconds, and formats it as a zero-padded
 * clock string.
 */
package com.cylenia.vpn.utils;

public class TimeCounter
{
    /**
     * For example, 3,723,000 ms is 1 hour, 2 minutes and 3 seconds, giving "01:02:03". Hours are
     * not wrapped at 24, so 90,000,000 ms gives "25:00:00".
     */
    public static final String formatDuration(long elapsed) {
        int hours = (int)(elapsed / (60 * 60 * 1000));
        int minutes = getMinutesPart(elapsed);
        int seconds = (int)((elapsed - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / (1000));

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Gives the minutes within the current hour. For example, 3,723,000 ms leaves 123,000 ms after
     * the whole hours, which is 2 minutes.
     */
    public static int getMinutesPart(long elapsed)
    {
        long diff = elapsed - (((int)(elapsed / (60 * 60 * 1000)) * 60 * 60 * 1000));
        return (int)(diff / (60 * 1000));
    }

    /**
     * Treats elapsed as a future timestamp and returns the seconds part of the time left until
     * then. For example, 125,000 ms ahead is 0 hours, 2 minutes and 5 seconds, so it returns 5.
     */
    public static int getSecondsPart(long elapsed)
    {
        long diff = elapsed - (System.currentTimeMillis());
        return (int)((diff - ((int)(diff / (60 * 60 * 1000)) * 60 * 60 * 1000) - getMinutesPart(diff) * 60 * 1000) / 1000);
    }
}
