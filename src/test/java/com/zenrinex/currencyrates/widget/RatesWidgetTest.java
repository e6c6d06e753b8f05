/*
 * Checks the rates widget from creation to removal: an unconfigured widget shows a placeholder,
 * and the configure screen lists the stored currencies. A tap on one saves it for that widget id,
 * returns the id as an OK result and redraws the widget with that currency's rates. Deleting the
 * widget drops its saved currency, and opening the configure screen without a widget id cancels it
 * at once.
 */
package com.zenrinex.currencyrates.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenrinex.currencyrates.R;
import com.zenrinex.currencyrates.TestData;
import com.zenrinex.currencyrates.common.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class RatesWidgetTest {

    @Test
    public void configuredWidgetShowsChosenCurrency() {
        Context context = RuntimeEnvironment.getApplication();
        TestData.storeRates(context);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int widgetId = widgets.createWidget(RatesWidget.class, R.layout.rates_widget);
        // Before configuration no currency is saved for the id, so the average buy price shows
        // "N/A".
        assertEquals("N/A", TestData.text(widgets.getViewFor(widgetId), R.id.details_price_buy_avg));

        Intent intent = new Intent(context, RatesWidgetConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The widget id arrives in the standard appwidget extra.
        RatesWidgetConfigureActivity activity = Robolectric.buildActivity(RatesWidgetConfigureActivity.class, intent).setup().get();
        ListView list = activity.getListView();
        // A ListView creates rows only on layout, so it is sized before any row is read.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        // Row 1 is EUR, labelled with code and description and shown with the European Union flag.
        assertEquals("EUR Euro", TestData.text(list.getChildAt(1), R.id.currency_name));
        ImageView flag = list.getChildAt(1).findViewById(R.id.details_flag_image);
        assertEquals(R.drawable.flag_european_union, shadowOf(flag.getDrawable()).getCreatedFromResId());

        // Picking row 0 saves USD under this widget id.
        shadowOf(list).performItemClick(0);
        assertEquals("USD", new Preferences(context).getWidgetCurrencyId(widgetId));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent repeats the widget id, and the screen finishes with RESULT_OK.
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        View view = widgets.getViewFor(widgetId);
        assertEquals("USD", TestData.text(view, R.id.details_currency_id));
        // The redrawn widget shows USD with an average buy of 27.00 and an average sell of 27.80.
        assertEquals("27.00", TestData.text(view, R.id.details_price_buy_avg));
        assertEquals("27.80", TestData.text(view, R.id.details_price_sell_avg));

        new RatesWidget().onDeleted(context, new int[] {widgetId});
        // onDeleted clears the currency saved for the deleted id.
        assertNull(new Preferences(context).getWidgetCurrencyId(widgetId));
    }

    @Test
    public void configureWithoutWidgetIdCancels() {
        // Without the widget id extra the screen finishes at once with RESULT_CANCELED.
        RatesWidgetConfigureActivity activity = Robolectric.buildActivity(RatesWidgetConfigureActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
