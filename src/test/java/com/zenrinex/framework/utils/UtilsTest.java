/*
 * Checks the calendar-day tests of DateUtils and how StringUtils.formatPrice chooses its decimals.
 */
package com.zenrinex.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Date;

public class UtilsTest {

    @Test
    public void todayAndYesterdayGoByCalendarDay() {
        Date now = new Date();
        // A date 24 hours back counts as yesterday and not today, and one 48 hours back counts as
        // neither.
        Date dayBefore = new Date(now.getTime() - 24 * DateUtils.HOUR);
        assertTrue(DateUtils.isToday(now));
        assertFalse(DateUtils.isYesterday(now));
        assertTrue(DateUtils.isYesterday(dayBefore));
        assertFalse(DateUtils.isToday(dayBefore));
        assertFalse(DateUtils.isYesterday(new Date(now.getTime() - 48 * DateUtils.HOUR)));
        // A null date is not today.
        assertFalse(DateUtils.isToday(null));
    }

    @Test
    public void formatPriceAddsDecimalsBelowOneUpToTheCap() {
        assertEquals("27.50", StringUtils.formatPrice(27.5));
        // Values below one get more decimals: 0.0042 prints as "0.00420" and -0.05 as "-0.0500";
        // the second argument caps the decimals, so 0.0000042 with a cap of 4 prints "0.0000".
        assertEquals("0.00420", StringUtils.formatPrice(0.0042));
        assertEquals("-0.0500", StringUtils.formatPrice(-0.05));
        assertEquals("0.0000", StringUtils.formatPrice(0.0000042, 4));
        // Zero prints "0.0", and null or NaN print "-".
        assertEquals("0.0", StringUtils.formatPrice(0.0));
        assertEquals("-", StringUtils.formatPrice(null));
        assertEquals("-", StringUtils.formatPrice(Double.NaN));
    }
}
