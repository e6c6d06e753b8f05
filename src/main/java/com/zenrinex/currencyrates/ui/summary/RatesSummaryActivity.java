/*
 * Main screen: a grid of rate summaries. Its content kind is stored in Preferences and read by the
 * subtitle, the menu, the grid click handler and the adapter. Each resume calls loadData, which
 * first requires the disclaimer. It then either attaches to a load already running for this
 * activity or starts a SummaryLoadTask when needed. The task reports through processFinished,
 * which updates the subtitle and gives the result list to the adapter. Menu actions change the
 * content kind or open the city and currency filter dialogs, and closing a dialog triggers a local
 * reload.
 */
package com.zenrinex.currencyrates.ui.summary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenrinex.currencyrates.R;
import com.zenrinex.currencyrates.common.Application;
import com.zenrinex.currencyrates.common.AsyncResponse;
import com.zenrinex.currencyrates.common.Preferences;
import com.zenrinex.currencyrates.data.CurrencySummary;
import com.zenrinex.currencyrates.ui.details.DetailsActivity;
import com.zenrinex.currencyrates.ui.filter.CitySelectDialog;
import com.zenrinex.currencyrates.ui.filter.CurrencySelectDialog;
import com.zenrinex.currencyrates.ui.filter.OnFilterDidChangedListener;
import com.zenrinex.framework.ui.ActionBarActivityWithTasks;
import com.zenrinex.framework.ui.BannerAdvertisement;
import com.zenrinex.framework.utils.CRLog;
import com.zenrinex.framework.utils.DateUtils;
import com.zenrinex.framework.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RatesSummaryActivity extends ActionBarActivityWithTasks
        implements AsyncResponse, OnFilterDidChangedListener
{
    private BannerAdvertisement banner;
    private Menu menu;
    private SummaryGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rates_summary);

        // Sets the subtitle from stored preferences before any load, so the saved date or mode
        // label appears immediately.
        updateRefreshDate();
        adapter = new SummaryGridAdapter(this);
        GridView gridView = (GridView)findViewById(R.id.layout_summary_gridview);
        gridView.setAdapter(adapter);
        // The empty element shows while the adapter holds no items, such as before the first load
        // finishes.
        gridView.setEmptyView(findViewById(R.id.emptyGridElement));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The mode is read at tap time, so taps in any mode other than finance are
                // ignored.
                Preferences preferences = new Preferences(RatesSummaryActivity.this);
                SummaryContent displayMode = preferences.getSummaryContent();

                // The details screen takes a CurrencySummary. Until a finance load ends, the grid
                // may still hold another mode's items.
                if (displayMode != SummaryContent.FINANCE_UA || !(adapter.getItem(position) instanceof CurrencySummary)) {
                    // only for summary currency answers
                    return;
                }
                Intent intent = new Intent(RatesSummaryActivity.this, DetailsActivity.class);
                CurrencySummary summary = (CurrencySummary)adapter.getItem(position);
                // The details screen receives the summary under the key "summary", and both sides
                // must use the same key.
                intent.putExtra("summary", summary);
                startActivity(intent);
            }
        });

        LinearLayout adContainer = (LinearLayout)findViewById(R.id.adContainer);
        // Created once here; onResume asks it to refresh each time the screen returns.
        banner = new BannerAdvertisement(this, adContainer);
    }

    /**
     * Every load passes through here: the disclaimer must be accepted first, an already running
     * task is reused, and otherwise a new task starts only if one of the conditions below holds.
     */
    private void loadData(final DataLoadMode dataLoadMode)
    {
        final Preferences preferences = new Preferences(this);

        if (!preferences.isDisclaimerConfirmed()) {
            // The dialog cannot be cancelled, so the user must choose. Agreeing saves the
            // confirmation and reruns loadData with the same mode; disagreeing ends the process
            // with System.exit(0). The early return stops loading before a choice is made.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.string_disclaimer_title));
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.string_disclaimer_text));
            builder.setPositiveButton(R.string.string_disclaimer_button_agree, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    preferences.setDisclaimerConfirmed();
                    loadData(dataLoadMode);
                }
            });
            builder.setNegativeButton(R.string.string_disclaimer_button_disagree, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            builder.show();
            return;
        }

        Application application = (Application)getApplication();

        // When this activity already has tasks registered, it is attached to the application
        // instead of starting another load.
        if (application.getTaskCount(this) > 0) {
            application.attach(this);
        } else {
            boolean isEmptyData = adapter.getCount() == 0;
            boolean isForce = dataLoadMode == DataLoadMode.FORCE;
            boolean isExpired = !SummaryLoadTask.isActualData(this);
            boolean isLocalUpdate = dataLoadMode == DataLoadMode.LOCAL_UPDATE;

            // Example: on a COMMON resume with 12 items in the grid and current data, all four
            // flags are false and nothing loads. An empty grid, expired data, a refresh, or a mode
            // or filter change each start a task.
            if (isEmptyData || isForce || isExpired || isLocalUpdate) {
                new SummaryLoadTask(this, dataLoadMode).execute();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Every resume takes the COMMON path, which reloads only when the grid is empty, data has
        // expired, or a task is already running to attach to.
        loadData(DataLoadMode.COMMON);
        banner.updateBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Stored for updateMenuItem, so updateMenu must run only after this method has stored the
        // menu.
        this.menu = menu;

        getMenuInflater().inflate(R.menu.menu_rates_summary, menu);
        updateMenu();
        return true;
    }

    private void openBrowser(String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_refresh_rates) {
            refreshRates();
            return true;

        } else if (id == R.id.action_preferred_currency) {
            // A new dialog is built each time, so its constructor rereads the list and saved
            // ticks; closing it calls onFilterDidChanged.
            CurrencySelectDialog dialog = new CurrencySelectDialog(this);
            dialog.setListener(this);
            dialog.show();
            return true;

        } else if (id == R.id.action_preferred_cities) {
            CitySelectDialog dialog = new CitySelectDialog(this);
            dialog.setListener(this);
            dialog.show();
            return true;

        } else if (id == R.id.action_goto_provider) {
            openBrowser(getString(R.string.string_provider_url));
            return true;

        } else if (id == R.id.action_goto_minfin) {
            openBrowser(getString(R.string.string_minfin_url));
            return true;

        } else if (R.id.action_show_finance == id) {
            onChangeSummaryContent(SummaryContent.FINANCE_UA);
            return true;

        } else if (R.id.action_show_crossbank == id) {
            onChangeSummaryContent(SummaryContent.CROSS_BANK);
            return true;

        } else if (R.id.action_show_nationalBank == id) {
            onChangeSummaryContent(SummaryContent.NATIONAL_BANK);
            return true;

        } else if (R.id.action_show_blackMarket == id) {
            onChangeSummaryContent(SummaryContent.BLACK_MARKET);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void onChangeSummaryContent(SummaryContent displayMode)
    {
        Preferences preferences = new Preferences(this);
        // Saved before updateSummaryContent, because the menu, the load and the adapter all read
        // the kind back from preferences.
        preferences.setSummaryContent(displayMode);
        updateSummaryContent();
    }

    private void updateMenuItem(int itemId, boolean visibility)
    {
        MenuItem menuItem = menu.findItem(itemId);
        // findItem returns null when the menu lacks the id, so missing items are skipped.
        if (menuItem != null) {
            menuItem.setVisible(visibility);
        }
    }

    private void updateMenu()
    {
        Preferences preferences = new Preferences(this);
        // City and currency filters apply only to the finance summary, so they are hidden in every
        // other mode.
        boolean visible = preferences.getSummaryContent() == SummaryContent.FINANCE_UA;
        updateMenuItem(R.id.action_preferred_cities, visible);
        updateMenuItem(R.id.action_preferred_currency, visible);
    }

    private void updateSummaryContent()
    {
        updateMenu();
        loadData(DataLoadMode.LOCAL_UPDATE);
    }

    public void refreshRates()
    {
        loadData(DataLoadMode.FORCE);
    }

    private void updateRefreshDate()
    {
        Preferences preferences = new Preferences(this);
        SummaryContent summaryContent = preferences.getSummaryContent();

        // Non-finance modes show a fixed label; FINANCE_UA shows when rates were last current.
        switch (summaryContent)
        {
            case BANKS:
                setSubtitle(getString(R.string.string_displaymode_bank));
                break;
            case CROSS_BANK:
                setSubtitle(getString(R.string.string_displaymode_crossbank));
                break;
            case NATIONAL_BANK:
                setSubtitle(getString(R.string.string_displaymode_national_bank));
                break;
            case BLACK_MARKET:
                setSubtitle(getString(R.string.string_displaymode_auction));
                break;
            case FINANCE_UA:
            default:
                Date refreshDate = preferences.getActualRatesDate();
                setSubtitle(formatDateWithText(refreshDate));
                break;
        }
    }

    private String formatDateWithText(Date date)
    {
        // A null date yields the no-data message. Otherwise the parts are joined: for today, the
        // string_state_on text plus 14:05; for yesterday, that text, the yesterday text and 14:05;
        // for older dates, a full yyyy-MM-dd HH:mm stamp.
        String result = getString(R.string.string_message_no_data);

        if (date != null) {
            List<String> components = new ArrayList<>(5);
            components.add(getString(R.string.string_state_on));

            String dateFormat = "HH:mm";
            if (DateUtils.isYesterday(date)) {
                components.add(getString(R.string.string_yesterday));
            } else if (!DateUtils.isToday(date)) {
                dateFormat = "yyyy-MM-dd HH:mm";
            }

            // Formatted in the device's default locale and time zone.
            components.add(new SimpleDateFormat(dateFormat).format(date));
            result = StringUtils.stringWithComponents(components);
        }
        return result;
    }

    @Override
    public void processFinished(AsyncTask<?, ?, ?> loadTask, int errorCode)
    {
        // A cancelled load with an empty grid falls back to a local reload when data was refreshed
        // before; otherwise handling continues below.
        if (loadTask.isCancelled() && adapter.getCount() == 0) {
            Date lastUpdate = new Preferences(this).getLastRefreshDate();
            if (lastUpdate != null) {
                CRLog.d("processFinished:onCancel" + new Date().toString());
                loadData(DataLoadMode.LOCAL_UPDATE);
                return;
            }
        }

        // get() throws CancellationException for a cancelled task. That, and any failed cast, ends
        // in the catch below, leaving the adapter's list as it was.
        try {
            // A nonzero code shows a toast, but a non-null task result is still displayed.
            if (errorCode != 0) {
                String errorString = getString(R.string.string_update_error);
                Toast.makeText(this, errorString, Toast.LENGTH_LONG).show();

                if (loadTask.get() == null) {
                    // if data not loaded from server
                    return;
                }
            }

            updateRefreshDate();

            CRLog.d("processFinished:receive results " + new Date().toString());
            // The result goes to the adapter without a type check, and the adapter chooses each
            // item's view from its class.
            List<?> answers = (List<?>)loadTask.get();
            adapter.setList(answers);
            adapter.notifyDataSetChanged();

        } catch (Exception exception) {
            CRLog.e("Can't cast task result");
            exception.printStackTrace();
        }
    }

    @Override
    public void onFilterDidChanged()
    {
        loadData(DataLoadMode.LOCAL_UPDATE);
    }

    @Override
    protected boolean isLauncherActivity()
    {
        return true;
    }
}
