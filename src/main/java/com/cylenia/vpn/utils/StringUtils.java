/*
 * Builds display strings for durations from the Context's string resources. One method turns an
 * ISO-8601 period into a phrase of years, months and days. The other gives the rounded time left
 * until a deadline. isSingular picks between the singular and plural resource for a count.
 */
package com.cylenia.vpn.utils;

import android.content.Context;

import com.cylenia.vpn.utils.logs.AppLogger;

import java.time.Period;
import java.time.format.DateTimeParseException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.TimeUnit;

import cylenia.vpn.R;

public class StringUtils {

    /**
     * True for counts ending in 1 except those ending in 11: 1, 21 and 101 are singular, while 11,
     * 111 and 12 are not. Negative numbers never count, because their remainder is negative.
     */
    public static boolean isSingular(int number) {
        return number % 10 == 1 && number % 100 != 11;
    }

    /**
     * Parses with java.time.Period, then appends years, months and days, each only when it is
     * positive, separated by single spaces. For example, "P2W" is stored as 14 days and prints 14
     * with the plural day word. An unparsable string is logged and yields an empty result, because
     * parsing fails before anything is appended.
     */
    public static String formatPeriod(Context context, String period) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            Period p = Period.parse(period);

            if (p.getYears() > 0)
            {
                // A count of exactly 1 leaves out the number. Other counts print it, so 21 years
                // prints 21 with the singular word, which isSingular chooses.
                if(p.getYears() == 1) {
                    stringBuilder.append(String.format("%s %s", context.getString(R.string.first), context.getString(R.string.year)));
                } else {
                    stringBuilder.append(String.format("%s %d %s", context.getString(R.string.first), p.getYears(),
                            isSingular(p.getYears()) ? context.getString(R.string.year) : context.getString(R.string.years)));
                }
            }

            if (p.getMonths() > 0)
            {
                stringBuilder.append(stringBuilder.length() > 0 ? " " : "");
                if(p.getMonths() == 1) {
                    stringBuilder.append(String.format("%s %s", context.getString(R.string.first), context.getString(R.string.month)));
                } else {
                    stringBuilder.append(String.format("%s %d %s", context.getString(R.string.first), p.getMonths(),
                            isSingular(p.getMonths()) ? context.getString(R.string.month) : context.getString(R.string.months)));
                }
            }

            if (p.getDays() > 0)
            {
                stringBuilder.append(stringBuilder.length() > 0 ? " " : "");
                // Days always print their number, even for 1, unlike years and months.
                stringBuilder.append(String.format("%d %s", p.getDays(),
                        isSingular(p.getDays()) ? context.getString(R.string.day) : context.getString(R.string.days)));
            }
        } catch (DateTimeParseException e) {
            AppLogger.logException(e);
        }
        return stringBuilder.toString();
    }

    /**
     * Gives the time left until deadlineTs, in epoch milliseconds. It uses days when more than
     * 1,440 minutes remain, hours when more than 90 minutes remain, and minutes otherwise, each
     * divided at scale 0 and rounded half up. For example, 3,000 minutes is 2.08, shown as 2 days,
     * and 100 minutes is 1.67, shown as 2 hours.
     */
    public static String formatRemainingTime(Context context, long deadlineTs) {
        long diff = deadlineTs - System.currentTimeMillis();
        // A deadline that has already passed returns an empty string rather than a zero count.
        if (diff < 0) {
            AppLogger.logDebug("negative time");
            return "";
        }
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        if (minutes > 24 * 60) {
            return String.format("%s %s", BigDecimal.valueOf(minutes).divide(BigDecimal.valueOf(24*60), RoundingMode.HALF_UP).toString(), context.getString(R.string.days));
        } else if (minutes > 0.75 * 2 * 60) {
            return String.format("%s %s", BigDecimal.valueOf(minutes).divide(BigDecimal.valueOf(60), RoundingMode.HALF_UP).toString(), context.getString(R.string.hours));
        }
        // Less than one minute left still shows 1 minute because of Math.max, so 0 never appears.
        return String.format("%s %s", BigDecimal.valueOf(Math.max(minutes, 1)).toString(), context.getString(R.string.minutes));
    }
}
