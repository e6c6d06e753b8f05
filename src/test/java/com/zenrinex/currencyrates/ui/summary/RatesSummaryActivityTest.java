/*
 * Drives RatesSummaryActivity under Robolectric against rates that TestData stores in the
 * application, and checks the summary grid, its filter dialogs, the market modes, the links and
 * the banner. Loads run as background tasks, so the helpers wait until the application's task
 * count for the screen falls to zero before anything is asserted. Download requests are answered
 * by hand with the broadcast the screen listens for. The grid is laid out on demand so that its
 * cells exist to be read.
 */
package com.zenrinex.currencyrates.ui.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrinex.currencyrates.R;
import com.zenrinex.currencyrates.TestData;
import com.zenrinex.currencyrates.common.Application;
import com.zenrinex.currencyrates.common.CurrencyLoadService;
import com.zenrinex.currencyrates.common.Preferences;
import com.zenrinex.currencyrates.data.CurrencySummary;
import com.zenrinex.currencyrates.data.DatabaseHelper;
import com.zenrinex.currencyrates.model.BankCurrencyItem;
import com.zenrinex.currencyrates.ui.details.DetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class RatesSummaryActivityTest {
    private Application application;
    /**
     * Kept so that a test can pause, resume or recreate the same screen even after a later start()
     * has replaced activity.
     */
    private ActivityController<RatesSummaryActivity> controller;
    private RatesSummaryActivity activity;
    /**
     * Filled by the screen's own onCreateOptionsMenu, so tests can read item visibility after a
     * mode change.
     */
    private Menu menu;

    @Before
    public void setUp() {
        application = (Application) RuntimeEnvironment.getApplication();
    }

    /**
     * Rates must be stored before this is called, because the screen loads them as it starts; it
     * returns only after that load's tasks have ended.
     */
    private void start() {
        controller = Robolectric.buildActivity(RatesSummaryActivity.class).setup();
        activity = controller.get();
        menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        TestData.waitFor(() -> application.getTaskCount(activity) == 0);
    }

    private void choose(int itemId) {
        // The screen must report the item as handled, and the wait then lets the load that the
        // choice starts finish before the caller reads the grid.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(itemId)));
        TestData.waitFor(() -> application.getTaskCount(activity) == 0);
    }

    /**
     * Answers the download that the screen asked for, as CurrencyLoadService does when it ends.
     */
    private void answerDownload(int error) {
        // Waits because the service request can arrive after the call that triggers it returns;
        // getNextStartedService also consumes the request, so later checks see only new ones.
        TestData.waitFor(() -> shadowOf(application).peekNextStartedService() != null);
        assertEquals(CurrencyLoadService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
        // The error extra carries the given code, and every test here passes 0 to report a
        // download that ended without error.
        application.sendBroadcast(new Intent(CurrencyLoadService.BROADCAST_ACTION).putExtra("error", error));
    }

    private AlertDialog openFilter(int itemId) {
        TestData.storeRates(application);
        start();
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        // Both filter items open an AlertDialog, so the latest dialog is the one just opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private GridView grid() {
        return activity.findViewById(R.id.layout_summary_gridview);
    }

    private TextView cellText(int position, int id) {
        GridView grid = grid();
        // A GridView creates child views only on layout, so it is measured and laid out at a fixed
        // 1000 by 2000 before every read; each cell's layout decides which ids exist, so the
        // lookup can return null.
        grid.measure(1000, 2000);
        grid.layout(0, 0, 1000, 2000);
        return grid.getChildAt(position).findViewById(id);
    }

    private String subtitle() {
        return activity.getActionBar().getSubtitle().toString();
    }

    @Test
    public void gridShowsEachCurrencyWithRatesDate() {
        TestData.storeRates(application);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 10);
        yesterday.set(Calendar.MINUTE, 5);
        // With the actual rates date set to 10:05 yesterday, the subtitle reads "on yesterday
        // 10:05".
        new Preferences(application).setActualRatesDate(yesterday.getTime());
        start();

        assertEquals(2, grid().getCount());
        assertEquals("on yesterday 10:05", subtitle());
        // In this default mode cell 1 is the EUR row and cell 0 the USD row.
        assertEquals("EUR", cellText(1, R.id.details_currency_id).getText().toString());
        assertEquals("Euro", cellText(1, R.id.details_currency_description).getText().toString());
        assertEquals("29.80", cellText(1, R.id.details_price_buy_min).getText().toString());
        assertEquals("30.20", cellText(1, R.id.details_price_sell_avg).getText().toString());
        assertEquals("26.90", cellText(0, R.id.details_price_buy_min).getText().toString());
        assertEquals("27.10", cellText(0, R.id.details_price_buy_max).getText().toString());
        assertEquals("27.50", cellText(0, R.id.details_price_sell_min).getText().toString());
        assertEquals("27.80", cellText(0, R.id.details_price_sell_avg).getText().toString());
    }

    @Test
    public void withoutDataGridAndCurrencyFilterShowNoData() {
        // Only the disclaimer flag is set and no rates are stored, so the screen asks for a
        // download as it starts, and that download is answered here with error 0 while still no
        // data exists.
        new Preferences(application).setDisclaimerConfirmed();
        controller = Robolectric.buildActivity(RatesSummaryActivity.class).setup();
        activity = controller.get();
        answerDownload(0);
        TestData.waitFor(() -> application.getTaskCount(activity) == 0);

        assertEquals(0, grid().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyGridElement).getVisibility());
        assertEquals("No data", subtitle());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_preferred_currency));
        // With nothing to choose from, the currency filter shows a "No data" message instead of a
        // list.
        assertEquals("No data", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void refreshDownloadsAndRebuildsGrid() {
        TestData.storeRates(application);
        start();
        // A refresh cancelled while it waits stops listening for the download.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh_rates));
        // Waits until the download service has been requested before the latest dialog is
        // cancelled.
        TestData.waitFor(() -> shadowOf(application).getNextStartedService() != null);
        ShadowDialog.getLatestDialog().cancel();
        TestData.waitFor(() -> application.getTaskCount(activity) == 0);
        // After the cancel no receiver for the download broadcast remains, so a late answer cannot
        // reach the screen.
        assertFalse(shadowOf(application).hasReceiverForIntent(new Intent(CurrencyLoadService.BROADCAST_ACTION)));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh_rates));
        // A third currency is stored before the answer, so the grid grows from 2 to 3 cells only
        // if the screen reloads after the broadcast.
        TestData.storePound(application);
        answerDownload(0);
        TestData.waitFor(() -> grid().getCount() == 3);
    }

    @Test
    public void currencyFilterSavesChecksAndFiltersGrid() {
        AlertDialog dialog = openFilter(R.id.action_preferred_currency);
        // Items read as code and description in stored order, so clicking item 1 checks EUR.
        assertEquals("[USD US Dollar, EUR Euro]", Arrays.toString(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(1);
        // The check reaches preferences as soon as it is clicked, before the dialog is confirmed.
        assertEquals(new HashSet<>(Collections.singletonList("EUR")), new Preferences(application).getSelectedCurrencies());

        // Confirming the dialog reloads the grid with only the checked currency.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestData.waitFor(() -> grid().getCount() == 1);
        assertEquals("EUR", ((CurrencySummary) grid().getAdapter().getItem(0)).getId());
    }

    @Test
    public void cityFilterSavesChecks() {
        AlertDialog dialog = openFilter(R.id.action_preferred_cities);
        // Checking the first city, Kyiv, saves its id "c1" rather than its name.
        assertEquals("[Kyiv, Lviv]", Arrays.toString(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(0);
        assertEquals(new HashSet<>(Collections.singletonList("c1")), new Preferences(application).getSelectedCities());
    }

    /**
     * The bid is set half a unit below the ask and the bid trend is the negated ask trend, so one
     * trend value fixes the colours of both sides; sum and count are set for the ask side only.
     */
    private static BankCurrencyItem marketItem(String currency, double ask, double trendAsk) {
        BankCurrencyItem item = new BankCurrencyItem();
        item.setCurrency(currency);
        item.setAsk(ask);
        item.setBid(ask - 0.5);
        item.setTrendAsk(trendAsk);
        item.setTrendBid(-trendAsk);
        item.setAskSum(15000.0);
        item.setAskCount(12);
        return item;
    }

    @Test
    public void summaryModesShowMarketFeeds() {
        TestData.storeRates(application);
        DatabaseHelper helper = new DatabaseHelper(application);
        // Market rows go in under type codes 1, 2 and 4, which the assertions below show as the
        // interbank, national bank and black market feeds; 4 also equals
        // SummaryContent.BLACK_MARKET in SummaryRulesTest.
        helper.bulkInsertBankCurrencyItems(Arrays.asList(marketItem("usd", 27.6, 0.1), marketItem("eur", 30.1, 0.2)), 1);
        helper.bulkInsertBankCurrencyItems(Collections.singletonList(marketItem("usd", 27.4, 0.0)), 2);
        helper.bulkInsertBankCurrencyItems(Collections.singletonList(marketItem("usd", 28.2, 0.3)), 4);
        helper.close();
        start();

        choose(R.id.action_show_crossbank);
        assertEquals(2, grid().getCount());
        assertEquals("Interbank", subtitle());
        // Both filter items are hidden in the market modes and shown again in the finance mode.
        assertFalse(menu.findItem(R.id.action_preferred_currency).isVisible());
        assertFalse(menu.findItem(R.id.action_preferred_cities).isVisible());
        // In this mode cell 1 is the USD row: its ask trend of 0.1 shows blue, its bid trend of
        // -0.1 shows red, and the cell has no sum view.
        assertEquals("USD", cellText(1, R.id.details_currency_id).getText().toString());
        assertEquals("27.60", cellText(1, R.id.details_mf_ask_price).getText().toString());
        assertEquals(Color.BLUE, cellText(1, R.id.details_mf_ask_trend).getCurrentTextColor());
        assertEquals(Color.RED, cellText(1, R.id.details_mf_bid_trend).getCurrentTextColor());
        assertNull(cellText(1, R.id.details_mf_ask_summ));
        // Tapping a market cell starts no activity.
        grid().performItemClick(grid().getChildAt(0), 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        choose(R.id.action_show_nationalBank);
        assertEquals("National bank", subtitle());
        assertEquals("27.40", cellText(0, R.id.details_mf_ask_price).getText().toString());
        // The national bank row has a trend of 0.0, which shows gray.
        assertEquals(Color.GRAY, cellText(0, R.id.details_mf_ask_trend).getCurrentTextColor());

        choose(R.id.action_show_blackMarket);
        assertEquals("Black market", subtitle());
        assertEquals("28.20", cellText(0, R.id.details_mf_ask_price).getText().toString());
        // Black market cells add sum and count: the ask sum 15000.0 formats as "15000.00", the ask
        // count as "12", and the bid count, which marketItem leaves unset, shows "-".
        assertEquals("15000.00", cellText(0, R.id.details_mf_ask_summ).getText().toString());
        assertEquals("12", cellText(0, R.id.details_mf_ask_count).getText().toString());
        assertEquals("-", cellText(0, R.id.details_mf_bid_count).getText().toString());

        // A tap while the finance load still runs finds a market item and opens nothing.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_show_finance));
        grid().performItemClick(grid().getChildAt(0), 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        TestData.waitFor(() -> application.getTaskCount(activity) == 0);
        // Once the finance load ends, the grid holds the two stored currencies again, with EUR in
        // cell 1.
        assertEquals(2, grid().getCount());
        assertTrue(menu.findItem(R.id.action_preferred_currency).isVisible());
        assertEquals("Euro", cellText(1, R.id.details_currency_description).getText().toString());
        grid().performItemClick(grid().getChildAt(1), 1, 1);
        // Tapping the EUR cell opens DetailsActivity with that currency's CurrencySummary in the
        // "summary" extra.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("EUR", ((CurrencySummary) details.getSerializableExtra("summary")).getId());
    }

    @Test
    public void providerLinksOpenBrowser() {
        TestData.storeRates(application);
        start();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_goto_provider));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each link item starts an ACTION_VIEW intent whose data is the URL from the matching
        // string resource.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.string_provider_url), intent.getDataString());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_goto_minfin));
        assertEquals(activity.getString(R.string.string_minfin_url), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void bannerHidesForHalfAnHourAfterLeavingThroughIt() {
        TestData.storeRates(application);
        start();
        LinearLayout adContainer = activity.findViewById(R.id.adContainer);
        // After start the container holds one banner, and it is visible.
        assertEquals(1, adContainer.getChildCount());
        View banner = adContainer.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // A click on the banner counts as leaving the app through it, which hides the banner and
        // keeps it hidden across pause and resume.
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        ActivityController<RatesSummaryActivity> first = controller;
        first.pause().resume();
        assertEquals(View.GONE, banner.getVisibility());

        // A screen started within the half hour adds no banner at all.
        start();
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.adContainer)).getChildCount());

        // Moving the "ad.date.stamp" preference back 31 minutes puts it past the half hour, so the
        // first screen shows its banner again on resume.
        new Preferences(application).setDate("ad.date.stamp", new Date(System.currentTimeMillis() - 31 * 60000L));
        first.pause().resume();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void runningLoadReportsToRecreatedScreen() {
        TestData.storeRates(application);
        start();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh_rates));
        TestData.waitFor(() -> shadowOf(application).peekNextStartedService() != null);
        // The refresh leaves one running task for the screen.
        assertEquals(1, application.getTaskCount(activity));

        controller.recreate();
        RatesSummaryActivity recreated = controller.get();
        // The recreated screen is counted with the same running task, so the load outlives the old
        // instance.
        assertEquals(1, application.getTaskCount(recreated));
        TestData.storePound(application);
        answerDownload(0);
        // Points grid() at the recreated screen, whose grid must show the new list.
        activity = recreated;
        TestData.waitFor(() -> application.getTaskCount(recreated) == 0);
        // The grid hears of the new list only through processFinished.
        assertEquals(3, grid().getCount());
        // After the answer no further service start is pending.
        assertNull(shadowOf(application).getNextStartedService());
    }
}
