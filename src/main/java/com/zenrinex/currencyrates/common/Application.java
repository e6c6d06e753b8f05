/*
 * Starts the recurring background loading of currency rates as the application process is created,
 * firing every half hour.
 */
package com.zenrinex.currencyrates.common;

import android.app.AlarmManager;

import com.zenrinex.framework.tasks.ApplicationWithTaskManager;

public class Application extends ApplicationWithTaskManager
{
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		//Schedule recurring loading of currency rates
		CurrencyLoadServiceScheduler.schedule(this, AlarmManager.INTERVAL_HALF_HOUR);
	}

}
