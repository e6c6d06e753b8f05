/*
 * Downloads currency rates in the background and stores them in the database. Each start goes
 * through shouldDownloadRates, and accepted starts queue a Downloader on a one-thread executor, so
 * runs never overlap. The Downloader refreshes the finance tables, then the minfin tables, saves
 * the refresh time and broadcasts BROADCAST_ACTION with its error code under the "error" extra.
 */
package com.zenrinex.currencyrates.common;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.zenrinex.currencyrates.R;
import com.zenrinex.currencyrates.data.DatabaseHelper;
import com.zenrinex.currencyrates.model.BankCurrencyItem;
import com.zenrinex.currencyrates.parser.FinanceUaParser;
import com.zenrinex.currencyrates.parser.MinfinParser;
import com.zenrinex.currencyrates.ui.summary.SummaryContent;
import com.zenrinex.framework.utils.CRLog;
import com.zenrinex.framework.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CurrencyLoadService extends Service 
{
	/**
	 * Boolean extra that the scheduler sets to true; when it is absent it reads as false, so
	 * manual starts skip the throttling checks.
	 */
	public static final String SERVICE_RECURRING_EXTRA = "schedule";
	public static final String BROADCAST_ACTION = "zenrinex.currency.rates.download.broadcast";
	
	private enum InternetState
	{
		NOT_CONNECTED,
		WIFI,
		OTHER,
		MOBILE
	}

	//Executor to run work asynchronously in background
	private ExecutorService executorService = Executors.newFixedThreadPool(1);

	@Override
	public void onCreate() 
	{
		//Nothing to do...
		super.onCreate();
	}
	
	/**
	 * Returns the first connected network that is mobile or wifi and stops there. A connected
	 * network of any other type gives OTHER, but the scan goes on, so a later mobile or wifi entry
	 * still wins. With no connected network, or no ConnectivityManager, the result is
	 * NOT_CONNECTED.
	 */
	private InternetState getInternetState()
	{
		ConnectivityManager connectionManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		InternetState result = InternetState.NOT_CONNECTED;
		if(connectionManager != null)
		{
			NetworkInfo[] networkInfos = connectionManager.getAllNetworkInfo();
			if(networkInfos != null)
			{
				for(NetworkInfo networkInfo : networkInfos)
				{
					if(networkInfo.isAvailable() && networkInfo.isConnected())
					{
						if(networkInfo.getTypeName().equalsIgnoreCase("mobile"))
						{
							result = InternetState.MOBILE;
							break;
						}
						else if(networkInfo.getTypeName().equalsIgnoreCase("wifi"))
						{
							result = InternetState.WIFI;
							break;
						}
						else
							result = InternetState.OTHER;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Manual starts always download. A scheduler start is refused when there is no connection, and
	 * on mobile data also when the last refresh is under three hours old. On wifi or other
	 * networks, or when no refresh date is stored, it proceeds. Example: on mobile with the last
	 * refresh 90 minutes ago, delta is 5,400,000 ms, which is below 10,800,000, so nothing is
	 * downloaded.
	 */
	private boolean shouldDownloadRates(boolean fromScheduler)
	{
		boolean result = true;
		if(fromScheduler)
		{
			//Check actual state of Internet connection
			InternetState internetState = getInternetState();
			if(internetState == InternetState.NOT_CONNECTED)
				result = false;
			else
			{
				//Check time that has passed since previous refresh
				Date lastRefreshDate = new Preferences(this).getLastRefreshDate();
				if(lastRefreshDate != null)
				{
					long delta = new Date().getTime() - lastRefreshDate.getTime();
					if(delta < 0) //Can be in case user has changed system date of device
						result = true;
					else if(internetState == InternetState.MOBILE && delta < 3 * AlarmManager.INTERVAL_HOUR)
						result = false;
				}
			}
		}
		
		return result;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		//Start downloader in separate thread
		CRLog.d("Performing loading task at " + System.currentTimeMillis());
		
		// Android may pass a null intent when it restarts the service after its process was
		// killed; such a start downloads nothing.
		if(intent != null && shouldDownloadRates(intent.getBooleanExtra(SERVICE_RECURRING_EXTRA, false)))
		{
			Downloader downloader = new Downloader(this);
			executorService.execute(downloader);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {return null;}


	/**
	 * Runs one full refresh. The error field is shared by both download steps and run: 0 for
	 * success, 2 when the finance step fails, 10 when a minfin feed fails.
	 */
	private class Downloader implements Runnable
	{
		private Context context;
		private int error;

		public Downloader(Context context)
		{
			this.context = context;
		}
		
		/**
		 * Download and parse rates
		 * @param context
		 * @return true if records in database were modified
		 */
		private boolean downloadAndParseRates(Context context)
		{
			// Becomes false only when the stored rates date matches the parsed one; an exception
			// leaves it true.
			boolean modified = true;
			
			DatabaseHelper databaseHelper = null;
			try
			{
				FinanceUaParser parser = null;
				String url = context.getString(R.string.string_download_url);
				parser = new FinanceUaParser(url);
				parser.parse();
				
				Preferences preferences = new Preferences(context);
				if(DateUtils.compare(preferences.getActualRatesDate(), parser.getDate()) == 0)
				{
					modified = false;
					CRLog.d("Database changes not required");
				}
				else
				{
					CRLog.d("Storing rates");
					// The rates date is saved only after every insert has succeeded. A failure
					// part-way leaves the old date, so the next run rewrites all tables again.
					databaseHelper = new DatabaseHelper(context);
					//Clear all old cities, currency, rates
					databaseHelper.clearFinanceTables();
					
					//Insert new data
					databaseHelper.bulkInsertCities(parser.getCityList());
					databaseHelper.bulkInsertRegions(parser.getRegionList());
					databaseHelper.bulkInsertCurrencies(parser.getCurrencyList());
					databaseHelper.bulkInsertOrganizationTypes(parser.getOrganizationTypeList());
					databaseHelper.bulkInsertOrganizations(parser.getOrganizationList());
					databaseHelper.bulkInsertCurrencyRates(parser.getCurrencyRateList());
	
					//Store actual date of rates
					preferences.setActualRatesDate(parser.getDate());
				}
			}
			catch (Exception e)
			{
				CRLog.e("Error during downloading/parsing/storing rates");
				error = 2;
				e.printStackTrace();
			}
			finally
			{
				if(databaseHelper != null)
					databaseHelper.close();
			}
			
			CRLog.d("Downloader/parser done with error:" + error);
			return modified;
		}
		
		/**
		 * Fetches the four feeds in array order and stops at the first failure, setting error to
		 * 10. The old minfin tables are cleared and refilled only when all four parsed. For
		 * example, a failure on the third feed leaves two lists collected and nothing written.
		 */
		private void downloadBankData(Context context)
		{
			String[] urls = {"http://api.minfin.com.ua/mb/YOUR_API_KEY/",
											 "http://api.minfin.com.ua/nbu/YOUR_API_KEY/",
											 "http://api.minfin.com.ua/summary/YOUR_API_KEY/",
											 "http://api.minfin.com.ua/auction/info/YOUR_API_KEY/"};
			DatabaseHelper databaseHelper = new DatabaseHelper(context);
			List<List<BankCurrencyItem>> datas = new ArrayList<List<BankCurrencyItem>>(4);
			error = 0;
			for(int i = 0; i < urls.length; i++)
			{
				try
				{
					MinfinParser parser = new MinfinParser(urls[i]);
					parser.parse();
					datas.add(parser.getCrossBankList());
				}
				catch (Exception e)
				{
					CRLog.e("Error during downloading minfin data");
					error = 10;
					e.printStackTrace();
					break;
				}
			}
			
			if(error == 0)
			{
				//Delete all old minfin data
				databaseHelper.clearMinfinTables();
				
				for(int i = 0; i < datas.size(); i++)
				{
					List<BankCurrencyItem> items = datas.get(i);
					// The feed's position plus one, from 1 to 4, is stored with its items and
					// matches the order of the urls array.
					databaseHelper.bulkInsertBankCurrencyItems(items, i+1);
				}
			}
			
			databaseHelper.close();
		}

		/**
		 * Reads the summary content first because it decides which failures count. In FINANCE_UA
		 * mode a finance failure skips the minfin step and is broadcast as 2, while a minfin
		 * failure is cleared. In any other mode a finance failure is cleared and only 10 can be
		 * broadcast.
		 */
		@Override
		public void run() 
		{
			CRLog.d("Starting downloading service");
			error = 0;
			Preferences preferences = new Preferences(context);
			SummaryContent content = preferences.getSummaryContent();
			
			//Download and parse rates from finance.ua
			downloadAndParseRates(context);
			
			if(error != 0 && content != SummaryContent.FINANCE_UA)
			{
				error = 0;
			}

			//Download and parse rates from minfin
			if(error == 0)
			{
				downloadBankData(context);
			}
			
			// In the finance mode only a minfin failure is cleared.
			if(error == 10 && content == SummaryContent.FINANCE_UA)
			{
				error = 0;
			}
			
			// Saved whatever the outcome, so a failed scheduled run on mobile still waits three
			// hours before the next try.
			preferences.setLastRefreshDateNow();
			
			//Notify UI about result of load
			Intent intent = new Intent(BROADCAST_ACTION);
			intent.putExtra("error", getError());
			context.sendBroadcast(intent);
		}
		
		public int getError()
		{
			return error;
		}
	}
}
