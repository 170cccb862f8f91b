/*
 * Formats and parses UTC timestamps to the second with a literal trailing Z, building a new
 * SimpleDateFormat per call. getUtcTime and utcStringToDate return null on any exception.
 */
package com.solretix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class UTCTimestamp {
    /**
     *
     * @return the ISO 8601 Simple Date Format (includes 'Z' for Zulu or U.T.C.
     *         time)
     */
    public static SimpleDateFormat newIso8601SimpleDateFormat() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // Pins the zone so the literal Z matches the printed time. Otherwise the default zone
        // would be used.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        return sdf;
    }

    /**
     *
     * @return the current date, in UTC, formatted to ISO 8601
     */
    public static String getUtcTime() {
        String result = null;
        try {
            SimpleDateFormat sdf = newIso8601SimpleDateFormat();
            result = sdf.format(new Date());
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    public static Date utcStringToDate(String iso8601_date_s) {
        Date result = null;
        try {
            SimpleDateFormat sdf = newIso8601SimpleDateFormat();
            result = sdf.parse(iso8601_date_s);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    public static long distanceFromNow(String iso8601_date_s) {
        Date now = new Date();
        Date soon = utcStringToDate(iso8601_date_s);
        // Unparseable input makes soon null, so getTime throws here. Math.abs makes past and
        // future times yield the same positive distance.
        return Math.abs(soon.getTime() - now.getTime());
    }
}
