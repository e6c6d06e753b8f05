/*
 * Checks a cold start under Robolectric. Creating the application already schedules a repeating
 * alarm. The launcher screen then shows the disclaimer over an empty grid, and it loads the stored
 * rates into the grid only after the disclaimer is accepted.
 */
package com.zenrinex.currencyrates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;

import com.zenrinex.currencyrates.common.Application;
import com.zenrinex.currencyrates.common.CurrencyLoadServiceScheduler;
import com.zenrinex.currencyrates.ui.summary.RatesSummaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as Android does: the manifest's application, then the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void startSchedulesLoadingThenShowsDisclaimerAndGrid() {
        Application application = (Application) RuntimeEnvironment.getApplication();
        // The alarm exists before any activity is built, so the application's own startup set it
        // up. It repeats every half hour and targets the scheduler receiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(application.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.getIntervalMs());
        assertEquals(CurrencyLoadServiceScheduler.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        TestData.storeRates(application);
        SharedPreferences preferences = application.getSharedPreferences("currencyrates.pref", Context.MODE_PRIVATE);
        // storeRates confirms the disclaimer, so its key is removed again to make the dialog
        // appear.
        preferences.edit().remove("disclaimer.state").commit();

        RatesSummaryActivity activity = Robolectric.buildActivity(RatesSummaryActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = activity.findViewById(R.id.layout_summary_gridview);
        assertEquals(0, grid.getAdapter().getCount());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Loading is asynchronous, so the main looper runs until both stored currencies, USD and
        // EUR, are in the grid.
        TestData.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertTrue(preferences.getBoolean("disclaimer.state", false));

        // Without a measure and layout pass, the grid has no child views to inspect.
        grid.measure(1000, 1000);
        grid.layout(0, 0, 1000, 1000);
        TextView code = grid.getChildAt(0).findViewById(R.id.details_currency_id);
        assertNotNull(code);
        // Currencies come in stored order: USD first.
        assertEquals("USD", code.getText().toString());
        assertEquals("US Dollar", ((TextView) grid.getChildAt(0).findViewById(R.id.details_currency_description)).getText().toString());
        // 27.00 is the mean of the USD bids, (27.1 + 26.9) / 2, shown with two decimals. 28.10 is
        // the larger USD ask.
        assertEquals("27.00", ((TextView) grid.getChildAt(0).findViewById(R.id.details_price_buy_avg)).getText().toString());
        assertEquals("28.10", ((TextView) grid.getChildAt(0).findViewById(R.id.details_price_sell_max)).getText().toString());
        assertFalse(activity.getActionBar().getSubtitle().toString().isEmpty());
    }
}
