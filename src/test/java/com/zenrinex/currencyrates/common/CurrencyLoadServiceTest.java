/*
 * Tests the rate download service against a local feed server that serves copies of the files
 * under src/test/resources/feeds, reached by pointing the JVM's HTTP proxy at it. Each test starts
 * the service through load(). load() drains the service's executor and the main looper, then
 * counts the broadcasts a receiver has collected, each of which carries an error code. The tests
 * cover a full download into the database and preferences, missing feeds, a repeated rates date,
 * and scheduled starts under different connections.
 */
package com.zenrinex.currencyrates.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenrinex.currencyrates.TestData;
import com.zenrinex.currencyrates.data.CurrencySummary;
import com.zenrinex.currencyrates.data.DatabaseHelper;
import com.zenrinex.currencyrates.data.OrganizationInfo;
import com.zenrinex.currencyrates.model.BankCurrencyItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import feeds.FeedServer;

/**
 * Downloads from the feed servers' replacement in stubs/, reached through the JVM's proxy
 * settings. Run by hand with -Dhttp.proxyPort set, the test uses the server already there.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrencyLoadServiceTest {
    /**
     * Path of the XML feed inside the copied folder. Deleting this file makes that download fail.
     */
    private static final String XML_FEED = "resources.finance.ua/ru/public/currency-cash.xml";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FeedServer server;
    private Context context;
    /**
     * The receiver fills this list on the main thread and the test reads it. Each entry is one
     * broadcast's error extra, or -1 if the extra is absent.
     */
    private final List<Integer> errors = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // A server starts only when no proxy port is set. Otherwise server stays null, and
        // tearDown leaves the properties alone.
        if (System.getProperty("http.proxyPort") == null) {
            Path source = Paths.get("src/test/resources/feeds");
            try (Stream<Path> files = Files.walk(source)) {
                // The files are copied so that a test can delete some without touching the
                // sources. Files.walk visits a directory before its contents, so each directory is
                // created before the files it holds.
                for (Path file : (Iterable<Path>) files::iterator) {
                    Path target = folder.getRoot().toPath().resolve(source.relativize(file).toString());
                    if (Files.isDirectory(file))
                        Files.createDirectories(target);
                    else
                        Files.copy(file, target);
                }
            }
            server = new FeedServer(folder.getRoot().toPath(), 0);
            // HttpURLConnection follows these properties, so every plain-HTTP feed request reaches
            // the local server, whatever its host.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        context = RuntimeEnvironment.getApplication();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errors.add(intent.getIntExtra("error", -1));
            }
        }, new IntentFilter(CurrencyLoadService.BROADCAST_ACTION));
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    private Intent scheduledIntent() {
        // Runs the alarm's receiver directly and takes the service intent it started, so the
        // intent carries whatever extras the scheduler adds.
        new CurrencyLoadServiceScheduler().onReceive(context, new Intent());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /**
     * Starts the service, waits until its queued downloads end, and gives the broadcasts so far.
     */
    private int load(Intent intent) throws Exception {
        CurrencyLoadService service = Robolectric.buildService(CurrencyLoadService.class, intent).create().startCommand(0, 1).get();
        // The service's work runs on its private executor, which is read through reflection.
        // shutdown() followed by awaitTermination() waits for every queued download and fails the
        // test after ten seconds.
        Field field = CurrencyLoadService.class.getDeclaredField("executorService");
        field.setAccessible(true);
        ExecutorService executor = (ExecutorService) field.get(service);
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        TestData.waitFor(() -> true);
        // The count accumulates across loads in one test, so callers compare it with a running
        // total.
        return errors.size();
    }

    private Intent manualIntent() {
        return new Intent(context, CurrencyLoadService.class);
    }

    private void delete(String path) {
        assertTrue(new File(folder.getRoot(), path).delete());
    }

    /**
     * Only the given network is connected; null leaves none.
     */
    private void connect(String name) {
        ShadowConnectivityManager connectivity = shadowOf(context.getSystemService(ConnectivityManager.class));
        connectivity.setDefaultNetworkActive(name != null);
        String[] names = {"MOBILE", "WIFI"};
        // Types 0 and 1 are mobile and Wi-Fi. Each gets a NetworkInfo whose available and
        // connected flags are true only for the named network.
        for (int type = 0; type < 2; type++) {
            boolean connected = names[type].equals(name);
            NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, connected, connected);
            ReflectionHelpers.setField(info, "mTypeName", names[type]);
            connectivity.setNetworkInfo(type, info);
        }
    }

    @Test
    public void downloadStoresFeeds() throws Exception {
        connect("WIFI");
        assertEquals(1, load(scheduledIntent()));
        assertEquals(0, (int) errors.get(0));

        DatabaseHelper helper = new DatabaseHelper(context);
        assertEquals("[USD US Dollar, EUR Euro]", helper.currencyList().toString());
        assertEquals(2, helper.cityList().size());
        List<OrganizationInfo> rates = helper.rates("USD");
        assertEquals(2, rates.size());
        OrganizationInfo info = rates.get(0);
        assertEquals("Alpha Bank", info.getOrganization().getName());
        assertEquals("Kyiv", info.getCity());
        assertEquals("Kyiv region", info.getRegion());
        assertEquals("Bank", info.getType());
        assertEquals("Exchange", rates.get(1).getType());

        // The stored USD asks give 27.5 and 28.1, averaging 27.8. The stored bids give 27.1 and
        // 27.3, averaging 27.2.
        CurrencySummary summary = helper.getSummary("USD");
        assertEquals(27.5, summary.getMinSell(), 1e-9);
        assertEquals(28.1, summary.getMaxSell(), 1e-9);
        assertEquals(27.8, summary.getAverageSell(), 1e-9);
        assertEquals(27.1, summary.getMinBuy(), 1e-9);
        assertEquals(27.3, summary.getMaxBuy(), 1e-9);
        assertEquals(27.2, summary.getAverageBuy(), 1e-9);

        // Each number from 1 to 4 returns a separate list. List 1 has usd second, and list 4
        // carries counts, sums and a date string.
        List<BankCurrencyItem> crossBank = helper.getBankItems(1);
        assertEquals(2, crossBank.size());
        assertEquals("usd", crossBank.get(1).getCurrency());
        assertEquals(27.6, crossBank.get(1).getAsk(), 1e-9);
        assertEquals(-0.05, crossBank.get(1).getTrendBid(), 1e-9);
        assertEquals(2, helper.getBankItems(2).size());
        assertEquals(1, helper.getBankItems(3).size());
        BankCurrencyItem auction = helper.getBankItems(4).get(0);
        assertEquals(12, (int) auction.getAskCount());
        assertEquals(9000, auction.getBidSum(), 1e-9);
        assertEquals("2026-12-17 09:30:00", auction.getDateStr());
        helper.close();

        // The feed timestamp is parsed with its offset, so the comparison does not depend on the
        // JVM's time zone.
        Date feedDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse("2026-12-17T10:00:00+0200");
        assertEquals(feedDate, new Preferences(context).getActualRatesDate());
    }

    @Test
    public void failedOrCurrentFeedsKeepStoredRows() throws Exception {
        // The XML feed missing in the finance mode: error 2, the old rows stay.
        TestData.storeRates(context);
        // Clearing the rates date makes the service treat the feed as new, so it tries to rewrite
        // the tables.
        new Preferences(context).setActualRatesDate(null);
        delete(XML_FEED);
        assertEquals(1, load(manualIntent()));
        assertEquals(2, (int) errors.get(0));
        DatabaseHelper helper = new DatabaseHelper(context);
        // The currencies from storeRates survive the failed download, and no bank items are
        // written in this run.
        assertEquals(2, helper.currencyList().size());
        assertEquals(0, helper.getBankItems(1).size());
        helper.close();
    }

    @Test
    public void missingJsonFeedKeepsMarketRows() throws Exception {
        BankCurrencyItem item = new BankCurrencyItem();
        item.setCurrency("gbp");
        item.setAsk(35.0);
        item.setBid(34.0);
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.bulkInsertBankCurrencyItems(Collections.singletonList(item), 1);
        delete("api.minfin.com.ua/nbu/YOUR_API_KEY/index");

        // The finance mode clears the market feeds' error.
        assertEquals(1, load(manualIntent()));
        assertEquals(0, (int) errors.get(0));
        List<BankCurrencyItem> crossBank = helper.getBankItems(1);
        // Only the earlier gbp row remains in list 1, while the XML rates still arrived as two
        // currencies.
        assertEquals(1, crossBank.size());
        assertEquals("gbp", crossBank.get(0).getCurrency());
        assertEquals(2, helper.currencyList().size());

        // The same rates date again: the tables are not rewritten.
        helper.getWritableDatabase().execSQL("DELETE FROM cr_currency WHERE currency_uid = ?", new Object[] {"EUR"});
        assertEquals(2, load(manualIntent()));
        assertEquals("[USD US Dollar]", helper.currencyList().toString());
        helper.close();
    }

    @Test
    public void scheduledStartChecksConnectionAndLastRefresh() throws Exception {
        connect(null);
        // With no network, a scheduled start sends no broadcast at all.
        assertEquals(0, load(scheduledIntent()));
        // A start without the recurring extra downloads even offline.
        assertEquals(1, load(manualIntent()));

        connect("MOBILE");
        // On mobile data, a scheduled start adds no broadcast, so the total stays at 1. On Wi-Fi,
        // it downloads and brings the total to 2.
        assertEquals(1, load(scheduledIntent()));

        connect("WIFI");
        assertEquals(2, load(scheduledIntent()));
    }
}
