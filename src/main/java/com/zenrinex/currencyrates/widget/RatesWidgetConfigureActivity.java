/*
 * Lets the user choose which currency a home-screen widget shows. The activity lists all database
 * currencies with RatesWidgetAdapter. A click saves the chosen id in Preferences under the
 * widget's id, returns RESULT_OK with that id, and redraws the widget through RatesWidget.
 */
package com.zenrinex.currencyrates.widget;

import android.app.ListActivity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenrinex.currencyrates.common.Preferences;
import com.zenrinex.currencyrates.data.DatabaseHelper;
import com.zenrinex.currencyrates.model.Currency;

import java.util.List;

public class RatesWidgetConfigureActivity extends ListActivity {

    private List<Currency> currencyList;
    /**
     * A launch without extras keeps INVALID_APPWIDGET_ID and ends in finish().
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
        // Set first so that leaving by back or an early finish reports a cancel and the widget is
        // not added.
        setResult(RESULT_CANCELED); // if user cancels

        DatabaseHelper helper = new DatabaseHelper(this);
        // Kept in a field because onListItemClick indexes the same list the adapter shows.
        currencyList = helper.currencyList();
        helper.close();

        RatesWidgetAdapter adapter = new RatesWidgetAdapter(this, currencyList);
        setListAdapter(adapter);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Ends while the result is still RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Currency currency = currencyList.get(position);

        // save currency selection
        Preferences preferences = new Preferences(this);
        // Saved before the redraw below, because updateAppWidget reads the currency id back from
        // Preferences.
        preferences.setWidgetCurrencyId(widgetId, currency.getId());

        // prepare intent for result
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);

        // update widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RatesWidget ratesWidget = new RatesWidget();
        // Draws the widget now with the saved currency by calling the provider's update path
        // directly for this one id.
        ratesWidget.onUpdate(this, appWidgetManager, new int[] {widgetId});

        finish();
    }
}
