/*
 * Base for filling a currency view: it keeps the view and a mode that sets price precision. It
 * offers helpers for flag, code and price fields that skip views absent from the layout.
 */
package com.zenrinex.currencyrates.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrinex.currencyrates.R;
import com.zenrinex.framework.utils.CRLog;
import com.zenrinex.framework.utils.StringUtils;

public class ViewBuilder 
{
	public static final int MODE_SHORT = 1;
	public static final int MODE_DETAILS = 2;

	/**
	 * MODE_SHORT gives four decimals in setPriceValue; any other value gives six.
	 */
	private int mode;
	private View view;
	
	public ViewBuilder(View view, int mode)
	{
		this.mode = mode;
		this.view = view;
	}

	/**
	 * Set base data of currency to View (id, flag)
	 * @param currencyId currency code
	 */
	public void setCurrencyData(String currencyId)
	{
		ImageView imageView = (ImageView)view.findViewById(R.id.details_flag_image);
		if(imageView != null)
			imageView.setImageResource(FlagMapping.getInstance().getFlagResourceId(currencyId));
		TextView textView = (TextView)view.findViewById(R.id.details_currency_id);
		if(textView != null)
			textView.setText(currencyId);
	}
	
	
	
	/**
	 * Null becomes "-"; otherwise the value is formatted with the mode's precision, so
	 * MODE_DETAILS uses six decimals. A missing view is logged, not thrown.
	 */
	protected void setPriceValue(View view, int id, Double value)
	{
		TextView textView = (TextView)view.findViewById(id);
		if(textView != null)
		{
			if(value == null)
				textView.setText("-");
			else
			{
				int precision;
				if(mode == MODE_SHORT)
					precision = 4;
				else
					precision = 6;
				String price = StringUtils.formatPrice(value, precision);
				textView.setText(price);
			}
		}
		else
			CRLog.e("TextView is null, id = " + id);
	}
	
	public void setBackgroundResource(int resId)
	{
		view.setBackgroundResource(resId);
	}
	
	protected View getView()
	{
		return view;
	}

}
