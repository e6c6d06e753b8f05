/*
 * Shows one BankCurrencyItem in a view: the upper-cased code and its flag through ViewBuilder,
 * then the date, ask and bid prices and sums, trends and counts. Views absent from the layout are
 * skipped. Missing price and count fields are logged; missing date and trend fields are not.
 */
package com.zenrinex.currencyrates.common;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zenrinex.currencyrates.R;
import com.zenrinex.currencyrates.model.BankCurrencyItem;
import com.zenrinex.framework.utils.CRLog;
import com.zenrinex.framework.utils.DateUtils;
import com.zenrinex.framework.utils.StringUtils;

public class FinanceViewBuilder extends ViewBuilder
{

	public FinanceViewBuilder(View view, int mode) 
	{
		super(view, mode);
	}
	
	/**
	 * Short mode, so prices and sums show four decimals.
	 */
	public static FinanceViewBuilder viewBuilder(View view)
	{
		return new FinanceViewBuilder(view, ViewBuilder.MODE_SHORT);
	}

	public void setContent(BankCurrencyItem bankCurrencyItem)
	{
		//Set data from app
		setCurrencyData(bankCurrencyItem.getCurrency().toUpperCase());
		
		View view = getView();
		
		//Set original date of currency values
		TextView textView = (TextView)view.findViewById(R.id.summary_mf_date);
		if(textView != null)
		{
			textView.setText(DateUtils.comfortDate(bankCurrencyItem.getDate()));
		}
		
		//Set bank-specific values
		setPriceValue(view, R.id.details_mf_ask_price, bankCurrencyItem.getAsk());
		setPriceValue(view, R.id.details_mf_bid_price, bankCurrencyItem.getBid());
		
		setTrendValue(view, R.id.details_mf_ask_trend, bankCurrencyItem.getTrendAsk());
		setTrendValue(view, R.id.details_mf_bid_trend, bankCurrencyItem.getTrendBid());
		
		// Sums use the same mode-dependent precision as prices.
		setPriceValue(view, R.id.details_mf_ask_summ, bankCurrencyItem.getAskSum());
		setPriceValue(view, R.id.details_mf_bid_summ, bankCurrencyItem.getBidSum());
		
		setNumberValue(view, R.id.details_mf_ask_count, bankCurrencyItem.getAskCount());
		setNumberValue(view, R.id.details_mf_bid_count, bankCurrencyItem.getBidCount());
	}
	
	/**
	 * Writes a whole number, or "-" when the value is null.
	 */
	protected void setNumberValue(View view, int id, Integer value)
	{
		TextView textView = (TextView)view.findViewById(id);
		if(textView != null)
		{
			if(value != null)
				textView.setText(String.valueOf(value));
			else
				textView.setText("-");
		}
		else
			CRLog.e("TextView is null, id = " + id);
	}
	
	/**
	 * Always four decimals, whatever the mode. The colour is blue above zero, red below zero and
	 * gray for zero or null; for example, -0.05 shows red.
	 */
	protected void setTrendValue(View view, int id, Double value)
	{
		TextView textView = (TextView)view.findViewById(id);
		if(textView != null)
		{
			textView.setText(StringUtils.formatPrice(value, 4));
			//Set text color due to actual trend
			int textColor = Color.GRAY;
			if(value != null)
			{
				if(value > 0)
					textColor = Color.BLUE;
				else if(value < 0)
					textColor = Color.RED;
			}
			textView.setTextColor(textColor);
		}
	}

}
