package com.zenrinex.currencyrates.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.zenrinex.currencyrates.R;
import com.zenrinex.currencyrates.common.FlagMapping;
import com.zenrinex.currencyrates.common.Preferences;
import com.zenrinex.currencyrates.data.CurrencySummary;
import com.zenrinex.currencyrates.data.DatabaseHelper;
import com.zenrinex.framework.utils.StringUtils;

/**
 * Implementation of App Widget functionality.
 */
public class RatesWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // clear saved currency ids
        for (int appWidgetId : appWidgetIds) {
            // Writing null drops the saved currency of each removed widget.
            new Preferences(context).setWidgetCurrencyId(appWidgetId, null);
        }
    }

    /**
     * Also used by the configure activity, through onUpdate, right after the user picks a
     * currency.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        // Null until the configure activity saves a choice for this widget.
        String currencyId = new Preferences(context).getWidgetCurrencyId(appWidgetId);

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.rates_widget);
        views.setTextViewText(R.id.details_currency_id, currencyId);
        views.setImageViewResource(R.id.details_flag_image, FlagMapping.getInstance().getFlagResourceId(currencyId));
        // The N/A text stays when no currency is chosen or no summary is stored for it.
        String sellPrice = context.getString(R.string.string_widget_NA);
        String buyPrice = context.getString(R.string.string_widget_NA);
        if (currencyId != null) {
            DatabaseHelper helper = new DatabaseHelper(context);
            CurrencySummary currencySummary = helper.getSummary(currencyId);
            // The helper is closed before the views are filled. Only the summary object is used
            // after this point.
            helper.close();
            if (currencySummary != null) {
                // The widget shows only the average buy and sell prices.
                buyPrice = StringUtils.formatPrice(currencySummary.getAverageBuy(), 6);
                sellPrice = StringUtils.formatPrice(currencySummary.getAverageSell(), 6);
            }
        }
        views.setTextViewText(R.id.details_price_buy_avg, buyPrice);
        views.setTextViewText(R.id.details_price_sell_avg, sellPrice);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }
}
