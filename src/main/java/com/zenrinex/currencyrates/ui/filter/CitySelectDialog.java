/*
 * Filter dialog for choosing cities: it loads them from the database and saves the user's ticks
 * under the cities preference key.
 */
package com.zenrinex.currencyrates.ui.filter;

import android.content.Context;

import com.zenrinex.currencyrates.common.Preferences;
import com.zenrinex.currencyrates.data.DatabaseHelper;
import com.zenrinex.currencyrates.model.City;
import com.zenrinex.currencyrates.model.CommonEntity;

import java.util.ArrayList;
import java.util.List;

public class CitySelectDialog extends MultiSelectDialog
{
    public CitySelectDialog(Context context)
    {
        super(context);
    }

    @Override
    protected List<CommonEntity> loadData(Context context)
    {
        // Stays null when the database returns no cities, which makes the base dialog show its
        // no-data message instead of a checklist.
        List<CommonEntity> list = null;

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        List<City> cities = dbHelper.cityList();
        // Closed as soon as the list is read; the returned entities are used after closing.
        dbHelper.close();

        if (cities != null && cities.size() > 0) {
            list = new ArrayList<>(cities.size());

            for (City city : cities) {
                list.add(city);
            }
        }

        return list;
    }

    @Override
    public String preferenceKey()
    {
        return Preferences.KEY_CITIES;
    }
}
