/*
 * Maps currency codes to flag drawable ids for display. One shared instance is built through a
 * holder class on first use. The constructor fills the table once, and it is only read afterwards;
 * any code without an entry gets the generic unknown flag.
 */
package com.zenrinex.currencyrates.common;

import com.zenrinex.currencyrates.R;

import java.util.HashMap;

public class FlagMapping 
{
	private HashMap<String, Integer> flagMap;
	
	/**
	 * The JVM initialises this nested class on the first getInstance call. Class initialisation
	 * runs once under the JVM's lock, so a single instance is created without explicit
	 * synchronisation.
	 */
	private static class SingletonHolder
	{
		public static final FlagMapping HOLDER_INSTANCE = new FlagMapping();
	}
	
	public static FlagMapping getInstance()
	{
		return SingletonHolder.HOLDER_INSTANCE;
	}
	
	/**
	 * Public, so callers may build extra instances, each with its own copy of the table. A new
	 * currency needs one more put here. Keys are matched exactly as callers pass them, and every
	 * key here is upper-case.
	 */
	public FlagMapping()
	{
		flagMap = new HashMap<String, Integer>();
		flagMap.put("AED", R.drawable.flag_united_arab_emirates);			
		flagMap.put("AMD", R.drawable.flag_armenia);
		flagMap.put("AUD", R.drawable.flag_australia);
		flagMap.put("AZN", R.drawable.flag_azerbaijan);
		
		flagMap.put("BGN", R.drawable.flag_bulgaria);
		flagMap.put("BRL", R.drawable.flag_brazil);
		flagMap.put("BYR", R.drawable.flag_belarus);
		flagMap.put("CAD", R.drawable.flag_canada);
		flagMap.put("CHF", R.drawable.flag_switzerland);
		
		flagMap.put("CLP", R.drawable.flag_chile);
		flagMap.put("CNY", R.drawable.flag_china);
		flagMap.put("CYP", R.drawable.flag_cyprus);
		flagMap.put("CZK", R.drawable.flag_czech_republic);
		flagMap.put("DKK", R.drawable.flag_denmark);
		
		flagMap.put("EEK", R.drawable.flag_estonia);
		flagMap.put("EGP", R.drawable.flag_egypt);
		flagMap.put("EUR", R.drawable.flag_european_union);
		flagMap.put("GBP", R.drawable.flag_england);
		flagMap.put("GEL", R.drawable.flag_georgia);
		
		flagMap.put("HKD", R.drawable.flag_hong_kong);
		flagMap.put("HRK", R.drawable.flag_croatia);
		flagMap.put("HUF", R.drawable.flag_hungary);
		flagMap.put("ILS", R.drawable.flag_israel);
		flagMap.put("INR", R.drawable.flag_india);
		
		flagMap.put("IQD", R.drawable.flag_iraq);
		flagMap.put("ISK", R.drawable.flag_iceland);
		flagMap.put("JPY", R.drawable.flag_japan);
		flagMap.put("KGS", R.drawable.flag_kyrgyzstan);
		flagMap.put("KRW", R.drawable.flag_south_korea);
		
		flagMap.put("KWD", R.drawable.flag_kuwait);
		flagMap.put("KZT", R.drawable.flag_kazakhstan);
		flagMap.put("LBP", R.drawable.flag_lebanon);
		flagMap.put("LTL", R.drawable.flag_lithuania);
		flagMap.put("LVL", R.drawable.flag_latvia);
		
		flagMap.put("MDL", R.drawable.flag_moldova);
		flagMap.put("MTL", R.drawable.flag_malta);	
		flagMap.put("MXN", R.drawable.flag_mexico);				
		flagMap.put("NOK", R.drawable.flag_norway);
		flagMap.put("NZD", R.drawable.flag_new_zealand);
		
		flagMap.put("PKR", R.drawable.flag_pakistan);
		flagMap.put("PLN", R.drawable.flag_poland);
		flagMap.put("ROL", R.drawable.flag_romania);
		flagMap.put("RUB", R.drawable.flag_russia);
		flagMap.put("SAR", R.drawable.flag_saudi_arabia);
		
		flagMap.put("SEK", R.drawable.flag_sweden);
		flagMap.put("SGD", R.drawable.flag_singapore);
		flagMap.put("SKK", R.drawable.flag_slovakia);				
		flagMap.put("THB", R.drawable.flag_thailand);
		flagMap.put("TJS", R.drawable.flag_tajikistan);		
				
		flagMap.put("TMT", R.drawable.flag_turkmenistan);
		flagMap.put("TRY", R.drawable.flag_turkey);
		flagMap.put("TWD", R.drawable.flag_taiwan);
		flagMap.put("USD", R.drawable.flag_united_states);
		flagMap.put("VND", R.drawable.flag_vietnam);
	}
	
	/**
	 * Lookup is case-sensitive: "USD" gives the United States flag, while "usd" or a null code
	 * gives flag_unknown. A stored id of 0 counts as missing too.
	 */
	public int getFlagResourceId(String currencyId)
	{
		Integer resourceId = flagMap.get(currencyId);
		if(resourceId == null || resourceId == 0)
			resourceId = R.drawable.flag_unknown;
		return resourceId;
	}
}
