/*
 * Drives recurring loads: schedule sets a repeating wake-up alarm that broadcasts to this
 * receiver. Each broadcast starts CurrencyLoadService flagged as a scheduler start, so the service
 * applies its throttling.
 */
package com.zenrinex.currencyrates.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrinex.framework.utils.CRLog;

public class CurrencyLoadServiceScheduler extends BroadcastReceiver 
{

	public static void schedule(Context context, long interval) 
	{
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final Intent intent = new Intent(context, CurrencyLoadServiceScheduler.class);
		intent.setAction("com.zenrinex.currencyrates.common.LOADCURRENCIES");
		// The same intent and request code, with FLAG_CANCEL_CURRENT plus cancel, mean a repeated
		// call replaces the earlier alarm rather than adding another. The first firing comes 500
		// ms later.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(pendingIntent);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, interval, pendingIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		CRLog.d("Starting service from scheduler");
		Intent loaderIntent = new Intent(context, CurrencyLoadService.class);
		loaderIntent.putExtra(CurrencyLoadService.SERVICE_RECURRING_EXTRA, true);
		context.startService(loaderIntent);
	}

}
