/*
 * Reads the year or the month field of an ISO-8601 period through java.time.Period, so P1Y6M gives
 * 1 and 6. Null or unparsable input is logged and yields 0.
 */
package com.cylenia.vpn.items.purchase;

import com.cylenia.vpn.utils.logs.AppLogger;

import java.time.Period;

public class PurchasePeriodHelper {
    public static int parseYears(String period) {
        try {
            return Period.parse(period).getYears();
        } catch (Exception e) {
            AppLogger.logDebug(period + " " + e.getMessage());
        }

        return 0;
    }

    public static int parseMonths(String period) {
        try {
            return Period.parse(period).getMonths();
        } catch (Exception e) {
            AppLogger.logDebug(period + " " + e.getMessage());
        }

        return 0;
    }
}
