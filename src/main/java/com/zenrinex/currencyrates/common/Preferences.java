/*
 * Typed access to one private SharedPreferences file. Every call fetches the file from the context
 * afresh, and nothing is cached here. Most writes go through apply, which saves in the background.
 * Dates are kept as epoch milliseconds, summary content and the sort field as ints, and selections
 * as string sets.
 */
package com.zenrinex.currencyrates.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenrinex.currencyrates.ui.summary.SummaryContent;

import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class Preferences 
{
	private static final String PREFERENCES_STORAGE_FILE = "currencyrates.pref";
	
	private static final String KEY_ACTUAL_RATES_DATE = "actual.rates.date";
	private static final String KEY_LAST_REFRESH_DATE = "last.refresh.date";
	public static final String KEY_CURRENCIES = "preference.currencies";
	public static final String KEY_CITIES = "preference.cities";
	private static final String KEY_IS_NATIVE_BASE_CURRENCY = "is.native.base.currency";
	private static final String KEY_DISCLAIMER_STATE = "disclaimer.state";
	private static final String COMPARATOR_SORTING_ID_KEY = "comparator.sorting.id";
	private static final String SUMMARY_CONTENT_KEY = "summary.content";
	
	//Widget area
	private String KEY_WIDGET_ID_FORMAT = "widget.%d";
	
	/**
	 * Used only to reach the preferences file.
	 */
	private Context context;
	
	public Preferences(Context context)
	{
		this.context = context;
	}
	
	private SharedPreferences getPreferences()
	{
		// MODE_PRIVATE limits the file to this app.
		return context.getSharedPreferences(PREFERENCES_STORAGE_FILE, Context.MODE_PRIVATE);
	}
	
	public void setInt(String key, int value)
	{
		SharedPreferences preferences = getPreferences();
		Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.apply();
	}
	
	public int getInt(String key, int defValue)
	{
		SharedPreferences preferences = getPreferences();
		return preferences.getInt(key, defValue);
	}
	
	/**
	 * A null date removes the key, so getDate then returns null.
	 */
	public void setDate(String key, Date date)
	{
		SharedPreferences preferences = getPreferences();
		Editor editor = preferences.edit();
		if(date != null)
			editor.putLong(key, date.getTime());
		else
			editor.remove(key);
		editor.apply();
	}
	
	/**
	 * A missing key reads as 0 and comes back as null; a Date at exactly epoch 0 also reads as
	 * null.
	 */
	public Date getDate(String key)
	{
		SharedPreferences preferences = getPreferences();
		Long value = preferences.getLong(key, 0);
		if(value == 0)
			return null;
		else
			return new Date(value);
	}
	
	public void setActualRatesDate(Date date)
	{
		setDate(KEY_ACTUAL_RATES_DATE, date);
	}
	
	public Date getActualRatesDate()
	{
		return getDate(KEY_ACTUAL_RATES_DATE);
	}
	
	public void setLastRefreshDate(Date date)
	{
		setDate(KEY_LAST_REFRESH_DATE, date);
	}
	
	public void setLastRefreshDateNow()
	{
		setLastRefreshDate(new Date());
	}
	
	public Date getLastRefreshDate()
	{
		return getDate(KEY_LAST_REFRESH_DATE);
	}
	
	/**
	 * Null when nothing has been saved under the key.
	 */
	public Set<String> getStringSet(String key)
	{
		SharedPreferences preferences = getPreferences();
		return preferences.getStringSet(key, null);
	}
	
	public Set<String> getSelectedCities()
	{
		return getStringSet(KEY_CITIES);
	}
	
	public Set<String> getSelectedCurrencies()
	{
		return getStringSet(KEY_CURRENCIES);
	}
	
	/**
	 * Adds id when checked and removes it otherwise, starting from an empty set if none is stored;
	 * for example, checking "5" on an empty KEY_CITIES yields {"5"}. Unlike the other setters, it
	 * removes the key and writes the set with synchronous commits.
	 */
	public void updateSelection(String key, String id, boolean checked)
	{
		SharedPreferences preferences = getPreferences();
		Set<String> selection = preferences.getStringSet(key, null);
		if(selection == null)
			selection = new HashSet<String>();
		if(checked)
			selection.add(id);
		else
			selection.remove(id);
		Editor editor = preferences.edit();
		editor.remove(key).commit();
		editor.putStringSet(key, selection).commit();
		editor.apply();
	}
	
	/**
	 * Defaults to true when never set.
	 */
	public boolean isBaseCurrencyNative()
	{
		SharedPreferences preferences = getPreferences();
		return preferences.getBoolean(KEY_IS_NATIVE_BASE_CURRENCY, true);
	}
	
	/**
	 * Always returns true.
	 */
	public boolean setBaseCurrencyNative(boolean isNativeBase)
	{
		SharedPreferences preferences = getPreferences();
		Editor editor = preferences.edit();
		editor.putBoolean(KEY_IS_NATIVE_BASE_CURRENCY, isNativeBase);
		editor.apply();
		return true;
	}
	
	/*
	 * Disclaimer
	 */
	public boolean isDisclaimerConfirmed()
	{
		SharedPreferences preferences = getPreferences();
		// False until setDisclaimerConfirmed has run; nothing here resets it.
		return preferences.getBoolean(KEY_DISCLAIMER_STATE, false);
	}
	
	public void setDisclaimerConfirmed()
	{
		SharedPreferences preferences = getPreferences();
		Editor editor = preferences.edit();
		editor.putBoolean(KEY_DISCLAIMER_STATE, true);
		editor.apply();
	}
	
	/*
	 * Widget
	 */
	public void setWidgetCurrencyId(int appWidgetId, String currencyId)
	{
		SharedPreferences preferences = getPreferences();
		Editor editor = preferences.edit();
		// Widget id 17 gives the key "widget.17"; Locale.ENGLISH keeps the digits ASCII whatever
		// the device locale.
		String key = String.format(Locale.ENGLISH, KEY_WIDGET_ID_FORMAT, appWidgetId);
		// A null currency clears the widget's entry.
		if(currencyId == null)
			editor.remove(key);
		else
			editor.putString(key, currencyId);
		editor.apply();
	}
	
	public String getWidgetCurrencyId(int appWidgetId)
	{
		String key = String.format(Locale.ENGLISH, KEY_WIDGET_ID_FORMAT, appWidgetId);
		SharedPreferences preferences = getPreferences();
		return preferences.getString(key, null);
	}
	
	/*
	 * Sorting
	 */
	public void setComparatorSortingField(int sortingField)
	{
		setInt(COMPARATOR_SORTING_ID_KEY, sortingField);
	}
	
	public int getComparatorSortingField(int defaultValue)
	{
		return getInt(COMPARATOR_SORTING_ID_KEY, defaultValue);
	}
	
	/*
	 * Summary content
	 */
	public SummaryContent getSummaryContent()
	{
		// Falls back to FINANCE_UA when no value was saved.
		return SummaryContent.enumValue(getInt(SUMMARY_CONTENT_KEY, SummaryContent.FINANCE_UA.intValue()));
	}
	
	public void setSummaryContent(SummaryContent summaryContent)
	{
		setInt(SUMMARY_CONTENT_KEY, summaryContent.intValue());
	}
}
