/*
 * Runs DatabaseHelper against the TestData rows. Saved city and currency choices narrow the
 * filtered queries but not the full lists. A currency with no rates yields NaN and an empty list.
 * After inserts fail, a new helper can still clear the tables.
 */
package com.zenrinex.currencyrates.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import com.zenrinex.currencyrates.TestData;
import com.zenrinex.currencyrates.common.Preferences;
import com.zenrinex.currencyrates.model.City;
import com.zenrinex.currencyrates.model.Organization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void selectedCitiesAndCurrenciesFilterStoredData() {
        Context context = RuntimeEnvironment.getApplication();
        TestData.storeRates(context);
        Preferences preferences = new Preferences(context);
        // Choosing only c2 keeps Lviv's Beta Exchange for USD. Choosing EUR limits
        // filteredCurrencyList to EUR, while currencyList still returns both currencies.
        preferences.updateSelection(Preferences.KEY_CITIES, "c2", true);
        preferences.updateSelection(Preferences.KEY_CURRENCIES, "EUR", true);

        DatabaseHelper helper = new DatabaseHelper(context);
        List<OrganizationInfo> rates = helper.rates("USD");
        assertEquals(1, rates.size());
        assertEquals("Beta Exchange", rates.get(0).getOrganization().getName());
        assertEquals("[EUR Euro]", helper.filteredCurrencyList().toString());
        assertEquals(2, helper.currencyList().size());
        helper.close();
    }

    @Test
    public void currencyWithoutRatesHasNoPricesAndNoOrganizations() {
        Context context = RuntimeEnvironment.getApplication();
        TestData.storeRates(context);
        TestData.storePound(context);
        DatabaseHelper helper = new DatabaseHelper(context);

        // With no rows to aggregate, the summary value is NaN rather than zero, so a caller has to
        // test for NaN before showing it.
        assertTrue(Double.isNaN(helper.currencySummary("GBP", 3, 2)));
        assertTrue(helper.rates("GBP").isEmpty());
        helper.close();
    }

    @Test
    public void failedInsertsLeaveDatabaseWritable() {
        Context context = RuntimeEnvironment.getApplication();
        TestData.storeRates(context);
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // c1 is already stored, so inserting it again violates a constraint and throws
            // SQLiteConstraintException.
            helper.bulkInsertCities(Collections.singletonList(TestData.entity(new City(), "c1", "Kyiv")));
            fail();
        } catch (SQLiteConstraintException expected) {
        }
        Organization organization = new Organization();
        organization.setId("o3");
        try {
            // An organization with only an id set is refused with IllegalArgumentException.
            helper.bulkInsertOrganizations(Collections.singletonList(organization));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        helper.close();

        // The next refresh opens its own helper and rewrites the tables.
        helper = new DatabaseHelper(context);
        // Clearing must still work after both failures, and it leaves no currencies.
        helper.clearFinanceTables();
        assertEquals(0, helper.currencyList().size());
        helper.close();
    }
}
