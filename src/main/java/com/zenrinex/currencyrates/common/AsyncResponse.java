/*
 * Callback for an AsyncTask that has finished, with an integer error code.
 */
package com.zenrinex.currencyrates.common;

import android.os.AsyncTask;

public interface AsyncResponse
{
	
	public void processFinished(AsyncTask<?, ?, ?> task, int error);
}
