/*
 * Writes a small fixed data set into the app database and preferences for the Robolectric tests.
 * It also offers helpers that read a TextView's text and that pump the main looper until a
 * condition holds. storeRates is the usual setup step: it resets the grid's shared list, fills
 * every table through DatabaseHelper, and then sets preferences so that screens treat the data as
 * current and skip the disclaimer. The remaining helpers build model objects through their
 * setters.
 */
package com.zenrinex.currencyrates;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenrinex.currencyrates.common.Preferences;
import com.zenrinex.currencyrates.data.DatabaseHelper;
import com.zenrinex.currencyrates.model.City;
import com.zenrinex.currencyrates.model.CommonEntity;
import com.zenrinex.currencyrates.model.Currency;
import com.zenrinex.currencyrates.model.CurrencyRate;
import com.zenrinex.currencyrates.model.Organization;
import com.zenrinex.currencyrates.model.OrganizationType;
import com.zenrinex.currencyrates.model.Region;
import com.zenrinex.currencyrates.ui.summary.SummaryGridAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * Rates stored through DatabaseHelper's own bulk inserts: USD at two organizations in two cities,
 * EUR at one. USD sells 27.5 and 28.1, buys 27.1 and 26.9.
 */
public class TestData {

    public static void storeRates(Context context) {
        // The grid's list is static and would survive from an earlier test.
        new SummaryGridAdapter(context).setList(null);
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.bulkInsertCurrencies(Arrays.asList(entity(new Currency(), "USD", "US Dollar"), entity(new Currency(), "EUR", "Euro")));
        helper.bulkInsertCities(Arrays.asList(entity(new City(), "c1", "Kyiv"), entity(new City(), "c2", "Lviv")));
        helper.bulkInsertRegions(Arrays.asList(entity(new Region(), "r1", "Kyiv region"), entity(new Region(), "r2", "Lviv region")));
        // Type ids 1 and 2 match the organizationTypeId given to o1 and o2, which lets the rates
        // query name them Bank and Exchange.
        helper.bulkInsertOrganizationTypes(Arrays.asList(type(1, "Bank"), type(2, "Exchange")));
        helper.bulkInsertOrganizations(Arrays.asList(
                organization("o1", 1, "Alpha Bank", "c1", "r1", "+380441234567", "Main st 1", "http://alpha.example"),
                organization("o2", 2, "Beta Exchange", "c2", "r2", "", "", "")));
        // Each rate is given as currency, organization, ask, bid. EUR has only Alpha Bank in c1,
        // so a filter on c2 leaves EUR with no organization.
        helper.bulkInsertCurrencyRates(Arrays.asList(rate("USD", "o1", 27.5, 27.1), rate("USD", "o2", 28.1, 26.9), rate("EUR", "o1", 30.2, 29.8)));
        helper.close();
        // Current data, so no screen starts a download.
        Preferences preferences = new Preferences(context);
        preferences.setActualRatesDate(new Date());
        preferences.setLastRefreshDateNow();
        // ApplicationStartTest removes this key again to see the dialog.
        preferences.setDisclaimerConfirmed();
    }

    /**
     * A currency that no organization quotes.
     */
    public static void storePound(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        Currency pound = new Currency();
        pound.setId("GBP");
        pound.setName("Pound");
        // Only the currency row is added, with no rate, so GBP has nothing to aggregate.
        helper.bulkInsertCurrencies(Collections.singletonList(pound));
        helper.close();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time because the work being waited for may run on
        // background threads, which idle() does not wait for.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle() runs every task already posted to the main looper, which delivers the results
            // that background threads posted back.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // A condition that is already true returns after a single idle(). Tests use this with
            // a condition of true just to drain the looper.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The method is generic so the caller gets back its own subclass, such as a City, ready for
     * the typed bulk inserts.
     */
    public static <T extends CommonEntity> T entity(T entity, String id, String name) {
        entity.setId(id);
        entity.setName(name);
        return entity;
    }

    private static OrganizationType type(long id, String title) {
        OrganizationType type = new OrganizationType();
        type.setId(id);
        type.setTitle(title);
        return type;
    }

    private static Organization organization(String id, long typeId, String name, String cityId, String regionId, String phone, String address, String link) {
        Organization organization = new Organization();
        organization.setId(id);
        organization.setOrganizationTypeId(typeId);
        organization.setName(name);
        organization.setCityId(cityId);
        organization.setRegionId(regionId);
        organization.setPhone(phone);
        organization.setAddress(address);
        organization.setHyperLink(link);
        return organization;
    }

    private static CurrencyRate rate(String currencyId, String organizationId, double ask, double bid) {
        CurrencyRate rate = new CurrencyRate();
        rate.setCurrencyId(currencyId);
        rate.setOrganizationId(organizationId);
        rate.setAsk(ask);
        rate.setBid(bid);
        return rate;
    }
}
