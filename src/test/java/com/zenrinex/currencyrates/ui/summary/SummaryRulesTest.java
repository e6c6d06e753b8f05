/*
 * Checks two summary rules: when SummaryLoadTask.isActualData treats stored rates as current, and
 * how each SummaryContent value maps to an integer code and back.
 */
package com.zenrinex.currencyrates.ui.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenrinex.currencyrates.common.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SummaryRulesTest {

    @Test
    public void dataIsActualForFortyMinutesAfterRefresh() {
        Context context = RuntimeEnvironment.getApplication();
        Preferences preferences = new Preferences(context);
        long now = System.currentTimeMillis();
        preferences.setLastRefreshDate(new Date(now - 40 * 60000L));
        // A refresh 40 minutes ago is not enough on its own; an actual rates date must also be
        // stored.
        assertFalse(SummaryLoadTask.isActualData(context));
        preferences.setActualRatesDate(new Date(now));
        // With both stored, a refresh 40 minutes back still counts as actual, while one 41 minutes
        // back does not.
        assertTrue(SummaryLoadTask.isActualData(context));
        preferences.setLastRefreshDate(new Date(now - 41 * 60000L));
        assertFalse(SummaryLoadTask.isActualData(context));
    }

    @Test
    public void summaryContentCodesMapBothWays() {
        // Each value must come back unchanged through intValue and then enumValue; code 4 is fixed
        // to black market and code 7 to finance.
        for (SummaryContent content : SummaryContent.values())
            assertEquals(content, SummaryContent.enumValue(content.intValue()));
        assertEquals(4, SummaryContent.BLACK_MARKET.intValue());
        assertEquals(SummaryContent.FINANCE_UA, SummaryContent.enumValue(7));
    }
}
