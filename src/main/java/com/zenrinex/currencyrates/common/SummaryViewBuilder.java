/*
 * Shows one CurrencySummary in a view: the code and flag through ViewBuilder, the description, and
 * average, maximum and minimum buy and sell prices. The constructor is private, so views are built
 * via shortViewBuilder for four-decimal prices or detailViewBuilder for six.
 */
package com.zenrinex.currencyrates.common;

import android.view.View;
import android.widget.TextView;

import com.zenrinex.currencyrates.R;
import com.zenrinex.currencyrates.data.CurrencySummary;

public class SummaryViewBuilder extends ViewBuilder
{

	private SummaryViewBuilder(View view, int mode) 
	{
		super(view, mode);
	}
	
	public static SummaryViewBuilder shortViewBuilder(View view)
	{
		return new SummaryViewBuilder(view, ViewBuilder.MODE_SHORT);
	}
	
	public static SummaryViewBuilder detailViewBuilder(View view)
	{
		return new SummaryViewBuilder(view, ViewBuilder.MODE_DETAILS);
	}
	
	/**
	 * The id goes to the flag lookup as given, without upper-casing, so it must already match the
	 * map's upper-case keys.
	 */
	public void setContent(CurrencySummary currencySummary)
	{
		//Set data from app
		setCurrencyData(currencySummary.getId());
		
		View view = getView();
		TextView textView = (TextView)view.findViewById(R.id.details_currency_description);
		// The description view is optional and is skipped silently, unlike missing price views,
		// which are logged.
		if(textView != null)
			textView.setText(currencySummary.getDescription());
		
		//Set finance-specific values
		setPriceValue(view, R.id.details_price_buy_avg, currencySummary.getAverageBuy());
		setPriceValue(view, R.id.details_price_sell_avg, currencySummary.getAverageSell());
		setPriceValue(view, R.id.details_price_buy_max, currencySummary.getMaxBuy());
		setPriceValue(view, R.id.details_price_buy_min, currencySummary.getMinBuy());
		setPriceValue(view, R.id.details_price_sell_max, currencySummary.getMaxSell());
		setPriceValue(view, R.id.details_price_sell_min, currencySummary.getMinSell());
	}

}
