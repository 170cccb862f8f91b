/*
 * Checks the UTC timestamp text format, its parsing, and distanceFromNow, which gives the
 * milliseconds elapsed since a timestamp.
 */
package com.solretix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class UTCTimestampTest {

    @Test
    public void formatsAndParsesUtcTime() {
        String now = UTCTimestamp.getUtcTime();
        assertTrue(now, now.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ"));
        // Two seconds of slack allow for the clock moving on between formatting and measuring.
        assertTrue(UTCTimestamp.distanceFromNow(now) < 2000);
        // The expected value is the epoch milliseconds of that instant, so the text must be read
        // as UTC, not local time.
        assertEquals(1767323045000L, UTCTimestamp.utcStringToDate("2026-01-02T03:04:05Z").getTime());
        String minuteAgo = UTCTimestamp.newIso8601SimpleDateFormat().format(new Date(System.currentTimeMillis() - 60000));
        assertEquals(60000, UTCTimestamp.distanceFromNow(minuteAgo), 2000);
    }

    @Test
    public void unparseableTextGivesNull() {
        // A space in place of T does not match the format, so null comes back rather than an
        // exception.
        assertNull(UTCTimestamp.utcStringToDate("2026-01-02 03:04:05"));
    }
}
