/*
 * Loads currency summary rows for an activity on a background thread, first asking
 * CurrencyLoadService for fresh rates when stored data is stale or a forced load is requested. The
 * worker thread registers a broadcast receiver, starts the service and blocks on the shared sync
 * monitor until the receiver stores the service's result in error and notifies it. It then reads
 * rows from DatabaseHelper in one of two shapes, chosen by the saved SummaryContent. A progress
 * dialog covers the download, and the outcome reaches the attached activity through
 * AsyncResponse.processFinished with the final error code.
 */
package com.zenrinex.currencyrates.ui.summary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenrinex.currencyrates.R;
import com.zenrinex.currencyrates.common.AsyncResponse;
import com.zenrinex.currencyrates.common.CurrencyLoadService;
import com.zenrinex.currencyrates.common.Preferences;
import com.zenrinex.currencyrates.data.CurrencySummary;
import com.zenrinex.currencyrates.data.DatabaseHelper;
import com.zenrinex.currencyrates.model.BankCurrencyItem;
import com.zenrinex.currencyrates.model.Currency;
import com.zenrinex.framework.tasks.ManagedAsyncTask;
import com.zenrinex.framework.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SummaryLoadTask extends ManagedAsyncTask<Void, Void, List<?>> {

    /**
     * Monitor shared by the receiver callback and the waiting worker thread.
     */
    private final Object sync = new Object();

    private ProgressDialog dialog;
    private DataLoadMode dataLoadMode;
    /**
     * Result code reported to the delegate: 0 for success, the service's code from the broadcast,
     * 20 from minfinSummary or 1 from financeUaSummary.
     */
    private int error;
    private AsyncResponse delegate;

    public SummaryLoadTask(Activity activity, DataLoadMode dataLoadMode) {
        super(activity);
        // The activity must implement AsyncResponse, or this cast throws ClassCastException.
        this.delegate = (AsyncResponse) activity;
        this.dataLoadMode = dataLoadMode;
    }

    private void showProgressDialog() {
        Activity activity = getActivity();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.string_update_progress));
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // cancel(true) interrupts the worker, which ends the sync.wait in doInBackground
                // early.
                SummaryLoadTask.this.cancel(true);
            }
        });
    }

    private void hideProgressDialog() {
        // activity was destroyed - don't dismiss dialog and don't keep external link
        if (getActivity() == null) {
            dialog = null;
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onActivityAttached() {
        super.onActivityAttached();
        // Rebinds the callback to the newly attached activity, so the result goes to the live one.
        delegate = (AsyncResponse) getActivity();
    }

    @Override
    protected void onActivityDetached() {
        super.onActivityDetached();
        delegate = null;
        hideProgressDialog();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Uses the same test as doInBackground, so the dialog appears only when a download will be
        // requested.
        if (dataLoadMode != DataLoadMode.LOCAL_UPDATE) {
            if (dataLoadMode == DataLoadMode.FORCE || !isActualData()) {
                showProgressDialog();
            }
        }
    }

    @Override
    protected List<?> doInBackground(Void... voids) {

        // Cleared at the start so a stale code from an earlier run is not reported.
        error = 0;

        if (dataLoadMode != DataLoadMode.LOCAL_UPDATE) {

            final boolean actualData = isActualData();
            if (!actualData || dataLoadMode == DataLoadMode.FORCE) {
                try {
                    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            synchronized (sync) {
                                // The download service sends its result code in the "error" extra.
                                // 0 means no error. It is set before the waiting thread wakes.
                                error = intent.getIntExtra("error", 0);
                                sync.notify();
                            }
                        }
                    };

                    IntentFilter intentFilter = new IntentFilter(CurrencyLoadService.BROADCAST_ACTION);
                    // Registered before the service starts, so that a reply sent after this point
                    // reaches the receiver.
                    getActivity().registerReceiver(broadcastReceiver, intentFilter);
                    Intent intent = new Intent(getActivity(), CurrencyLoadService.class);
                    getActivity().startService(intent); // send download rates request

                    synchronized (sync) {
                        // Waits at most 5000 ms. If no broadcast arrives by then, the task goes on
                        // with the stored data and error stays 0. A cancel interrupts the wait, and
                        // the receiver is still unregistered below.
                        try {
                            sync.wait(5000);
                        } catch (InterruptedException interrupted) {
                            // cancelled
                        }
                    }
                    getActivity().unregisterReceiver(broadcastReceiver);
                } catch (Exception exception) {
                    // ignore
                }
            }

            // After a cancel, returning null makes AsyncTask call onCancelled instead of
            // onPostExecute.
            if (isCancelled()) {
                return null;
            }

            // check error and return null in case of error
            // error analysis is executed only for first run = when we have no saved data on the device
            if (error != 0) {
                // With a nonzero error but an earlier refresh on record, the code falls through
                // and builds the summary from stored rows, and the delegate still gets the error
                // code.
                if (getActivity() != null && new Preferences(getActivity()).getLastRefreshDate() == null) {
                    // return null only in case if no data was read before
                    return null;
                }
            }
        }
        return calculateSummary();
    }

    private List<?> calculateSummary() {

        if (getActivity() == null) {
            return null;
        }

        SummaryContent summaryContent = new Preferences(getActivity()).getSummaryContent();
        // Four content types read bank rows and every other value builds per-currency summaries,
        // so the list element type differs, hence List<?>.
        switch (summaryContent) {
            case CROSS_BANK:
            case NATIONAL_BANK:
            case BANKS:
            case BLACK_MARKET:
                return minfinSummary(summaryContent);
            default:
                return financeUaSummary();
        }
    }

    @Override
    protected void onPostExecute(List<?> result) {
        super.onPostExecute(result);
        hideProgressDialog();
        if (delegate != null) {
            // Only the task and the error code are passed to the delegate; result is not forwarded
            // here.
            delegate.processFinished(this, error);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (delegate != null) {
            delegate.processFinished(this, error);
        }
    }

    private List<BankCurrencyItem> minfinSummary(SummaryContent summaryContent) {
        List<BankCurrencyItem> bankItemList = null;
        DatabaseHelper helper = null;
        try {
            helper = new DatabaseHelper(getActivity());
            // On any exception the list stays null, error becomes 20, and the helper is still
            // closed in finally.
            bankItemList = helper.getBankItems(summaryContent.intValue());
        } catch (Exception e) {
            error = 20;
        } finally {
            if (helper != null) {
                helper.close();
            }
        }
        return bankItemList;
    }

    private List<CurrencySummary> financeUaSummary() {
        List<CurrencySummary> summaryList = null;
        DatabaseHelper helper = null;
        try {
            helper = new DatabaseHelper(getActivity());
            List<Currency> filteredList = helper.filteredCurrencyList();
            // A null currency list yields a null result with error left unchanged.
            if (filteredList != null) {
                summaryList = new ArrayList<CurrencySummary>(filteredList.size());
                for (Currency currency : filteredList) {
                    CurrencySummary summary = new CurrencySummary(currency);
                    // sell
                    summary.setMinSell(helper.currencySummary(currency.getId(), 1, 1));
                    summary.setMaxSell(helper.currencySummary(currency.getId(), 2, 1));
                    summary.setAverageSell(helper.currencySummary(currency.getId(), 3, 1));
                    // buy
                    summary.setMinBuy(helper.currencySummary(currency.getId(), 1, 2));
                    summary.setMaxBuy(helper.currencySummary(currency.getId(), 2, 2));
                    summary.setAverageBuy(helper.currencySummary(currency.getId(), 3, 2));
                    // add
                    summaryList.add(summary);
                }
            }
        } catch (Exception e) {
            // summaryList is created before the loop, so a failure midway returns the entries
            // built so far with error 1.
            error = 1;
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
        }
        return summaryList;
    }

    public static boolean isActualData(Context context) {
        Preferences preferences = new Preferences(context);
        if (preferences.getActualRatesDate() == null) {
            return false;
        }
        Date lastRefreshDate = preferences.getLastRefreshDate();
        if (lastRefreshDate == null) {
            return false;
        }
        long diff = DateUtils.subInMinutes(new Date(), lastRefreshDate);
        // Data counts as current when both dates are set and the gap from the last refresh to now
        // is at most 40 minutes: a gap of 40 gives true and 41 gives false.
        return diff <= 40;
    }

    private boolean isActualData() {
        return isActualData(getActivity());
    }
}
