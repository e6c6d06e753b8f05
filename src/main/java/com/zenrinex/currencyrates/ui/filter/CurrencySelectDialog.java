/*
 * Filter dialog for choosing currencies: it reads them from the database and stores the user's
 * ticks under the currencies preference key.
 */
package com.zenrinex.currencyrates.ui.filter;

import android.content.Context;

import com.zenrinex.currencyrates.common.Preferences;
import com.zenrinex.currencyrates.data.DatabaseHelper;
import com.zenrinex.currencyrates.model.CommonEntity;
import com.zenrinex.currencyrates.model.Currency;

import java.util.ArrayList;
import java.util.List;

public class CurrencySelectDialog  extends MultiSelectDialog
{
    public CurrencySelectDialog(Context context)
    {
        super(context);
    }

    @Override
    protected List<CommonEntity> loadData(Context context)
    {
        // Null is returned for a missing or empty currency list, and the base class then shows a
        // message instead of choices.
        List<CommonEntity> list = null;

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        List<Currency> currencyList = dbHelper.currencyList();
        dbHelper.close();

        if (currencyList != null && currencyList.size() > 0) {
            list = new ArrayList<>(currencyList.size());

            // Each currency is added as a CommonEntity, so the base class can read its id and list
            // description.
            for (Currency currency : currencyList) {
                list.add(currency);
            }
        }

        return list;
    }

    @Override
    public String preferenceKey()
    {
        return Preferences.KEY_CURRENCIES;
    }
}
