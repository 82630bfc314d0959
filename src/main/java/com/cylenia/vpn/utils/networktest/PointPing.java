package com.cylenia.vpn.utils.networktest;

public class PointPing {
    public String host;
    public PointPingResultListener listener;

    /**
     * Parses a float, returning 0 when the text is not a valid number.
     */
    public static float parseFloatOrZero(String s) {
        // Any exception, including the NullPointerException from a null string, gives 0 instead of
        // propagating.
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            return 0f;
        }
    }
}
