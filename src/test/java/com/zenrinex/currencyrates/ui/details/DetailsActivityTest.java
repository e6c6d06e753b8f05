/*
 * Drives the currency details screens with TestData's rows. DetailsActivity receives a summary as
 * an intent extra and lists the organizations quoting that currency. Tapping a row opens
 * OrganizationDetailsActivity, or shows the organization in a side pane in landscape. The tests
 * cover the list and its city filter, the sort menu and how its choice carries over to the next
 * screen, buttons enabled by data and by telephony support, the converter, and the up button.
 */
package com.zenrinex.currencyrates.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrinex.currencyrates.R;
import com.zenrinex.currencyrates.TestData;
import com.zenrinex.currencyrates.common.Preferences;
import com.zenrinex.currencyrates.data.DatabaseHelper;
import com.zenrinex.currencyrates.data.OrganizationInfo;
import com.zenrinex.currencyrates.ui.summary.RatesSummaryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Every test starts from the same stored rows, with the disclaimer confirmed and the data
        // marked current.
        TestData.storeRates(context);
    }

    private DetailsActivity startDetails(String currencyId) {
        DatabaseHelper helper = new DatabaseHelper(context);
        Intent intent = new Intent(context, DetailsActivity.class).putExtra("summary", helper.getSummary(currencyId));
        helper.close();
        // setup() takes the activity through create, start and resume, so its fragments exist when
        // it returns.
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    private static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.fragment_organization_list);
        // The list fills in the background. Waiting for rows and then measuring and laying out the
        // list gives it child views to read.
        TestData.waitFor(() -> list.getAdapter().getCount() > 0);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.append(((OrganizationInfo) list.getAdapter().getItem(i)).getOrganization().getName()).append(';');
        return names.toString();
    }

    @Test
    public void detailsShowSummaryAndOrganizationsOfSavedCities() {
        DetailsActivity activity = startDetails("USD");
        View panel = activity.findViewById(R.id.fragment_currency_summary_layout);
        assertEquals("USD", TestData.text(panel, R.id.details_currency_id));
        // 27.80 is the mean of the USD asks, (27.5 + 28.1) / 2.
        assertEquals("27.80", TestData.text(panel, R.id.details_price_sell_avg));
        ListView list = list(activity);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Alpha Bank", TestData.text(row, R.id.organization_list_item_name));
        // The row shows bid / ask: Alpha Bank's 27.10 and 27.50.
        assertEquals("27.10 / 27.50", TestData.text(row, R.id.organization_list_item_rates));
        ImageView type = row.findViewById(R.id.organization_list_item_image_type);
        // Organization type 1 shows the bank drawable and type 2 the exchange drawable.
        assertEquals(R.drawable.bank, shadowOf(type.getDrawable()).getCreatedFromResId());
        type = list.getChildAt(1).findViewById(R.id.organization_list_item_image_type);
        assertEquals(R.drawable.exchange, shadowOf(type.getDrawable()).getCreatedFromResId());

        // Saving city c2 affects the next details screen, which lists only Beta Exchange. EUR is
        // quoted only in c1, so its screen has no organizations and shows a toast instead.
        new Preferences(context).updateSelection(Preferences.KEY_CITIES, "c2", true);
        assertEquals("Beta Exchange;", names(list(startDetails("USD"))));
        startDetails("EUR");
        TestData.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(context.getString(R.string.string_no_organizations), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortChoiceReordersListAndIsKept() {
        DetailsActivity activity = startDetails("USD");
        ListView list = list(activity);
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_sort_alphabet).isChecked());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_buy));
        // The buy sort is ascending by bid: Beta Exchange at 26.9 comes before Alpha Bank at 27.1.
        assertEquals("Beta Exchange;Alpha Bank;", names(list));
        assertTrue(menu.findItem(R.id.action_sort_buy).isChecked());
        assertFalse(menu.findItem(R.id.action_sort_alphabet).isChecked());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_sell));
        // The sell sort is ascending by ask: Alpha Bank at 27.5 comes before Beta Exchange at
        // 28.1.
        assertEquals("Alpha Bank;Beta Exchange;", names(list));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_buy));

        DetailsActivity next = startDetails("USD");
        // The last choice, buy, is kept, so a new screen starts sorted by bid and its menu shows
        // buy as checked.
        assertEquals("Beta Exchange;Alpha Bank;", names(list(next)));
        menu = new RoboMenu(next);
        next.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_sort_buy).isChecked());
    }

    private OrganizationDetailsActivity openOrganization(int position) {
        DetailsActivity activity = startDetails("USD");
        ListView list = list(activity);
        // In portrait, a click starts a separate activity, and the test builds that activity from
        // the captured intent.
        list.performItemClick(list.getChildAt(position), position, position);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrganizationDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OrganizationDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void organizationDetailsEnableButtonsByTheirData() {
        OrganizationDetailsActivity activity = openOrganization(0);
        assertEquals("Alpha Bank", TestData.text(activity.getWindow().getDecorView(), R.id.organization_details_title));
        assertEquals("Main st 1", TestData.text(activity.getWindow().getDecorView(), R.id.organization_details_address));
        assertEquals("Kyiv", TestData.text(activity.getWindow().getDecorView(), R.id.organization_details_city));
        assertEquals("Kyiv region", TestData.text(activity.getWindow().getDecorView(), R.id.organization_details_region));
        assertEquals("+380441234567", TestData.text(activity.getWindow().getDecorView(), R.id.organization_details_phone));
        // No telephony: no call.
        assertFalse(activity.findViewById(R.id.organization_details_btn_call).isEnabled());

        activity.findViewById(R.id.organization_details_btn_map).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        // The map query joins country, region, city and address with commas, URL-encoded, and the
        // intent is aimed at a single maps package.
        assertEquals("geo:0,0?q=Ukraine%2C%20Kyiv%20region%2C%20Kyiv%2C%20Main%20st%201", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getPackage());
        activity.findViewById(R.id.organization_details_btn_url).performClick();
        assertEquals("http://alpha.example", shadowOf(activity).getNextStartedActivity().getDataString());
        // The hint's long click is consumed, so no click follows it.
        assertTrue(activity.findViewById(R.id.organization_details_btn_map).performLongClick());
        assertEquals("Show on the map", ShadowToast.getTextOfLatestToast());

        // With telephony turned on, a newly opened screen enables the call button, which sends
        // ACTION_CALL with a tel: URI.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        activity = openOrganization(0);
        View call = activity.findViewById(R.id.organization_details_btn_call);
        assertTrue(call.isEnabled());
        call.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:+380441234567", intent.getDataString());

        activity = openOrganization(1);
        // Beta Exchange's empty phone shows as a dash. With no phone, address or link, all three
        // buttons are disabled.
        assertEquals("-", TestData.text(activity.getWindow().getDecorView(), R.id.organization_details_phone));
        assertFalse(activity.findViewById(R.id.organization_details_btn_call).isEnabled());
        assertFalse(activity.findViewById(R.id.organization_details_btn_map).isEnabled());
        assertFalse(activity.findViewById(R.id.organization_details_btn_url).isEnabled());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsOrganizationInSidePane() {
        DetailsActivity activity = startDetails("USD");
        ListView list = list(activity);
        // In landscape, the side pane first shows Alpha Bank. A click replaces it with the tapped
        // organization in place and starts no activity.
        TestData.waitFor(() -> TestData.text(activity.getWindow().getDecorView(), R.id.organization_details_title).equals("Alpha Bank"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("Beta Exchange", TestData.text(activity.getWindow().getDecorView(), R.id.organization_details_title));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void converterMultipliesOrDividesByTheRate() {
        OrganizationDetailsActivity activity = openOrganization(0);
        EditText value = activity.findViewById(R.id.org_details_convert_value);
        TextView result = activity.findViewById(R.id.org_details_converted_price);
        TextView from = activity.findViewById(R.id.org_details_convert_currency);
        TextView to = activity.findViewById(R.id.org_details_converted_currency);
        View sell = activity.findViewById(R.id.org_details_btn_sell);
        assertEquals("USD", from.getText().toString());
        assertEquals("UAH", to.getText().toString());

        value.setText("100");
        activity.findViewById(R.id.org_details_btn_buy).performClick();
        // Buy multiplies by the ask, 100 × 27.50 = 2750.00. Sell uses the bid, 100 × 27.10 =
        // 2710.00.
        assertEquals("2750.00", result.getText().toString());
        sell.performClick();
        assertEquals("2710.00", result.getText().toString());
        value.setText("1000");
        // Editing the value resets the result to 0.00 until a button is pressed again.
        assertEquals("0.00", result.getText().toString());

        // Swapping the base converts from UAH to USD by division, 2750 / 27.50 = 100.00. It also
        // swaps the label colours and disables sell.
        activity.findViewById(R.id.org_details_btn_change_base).performClick();
        assertEquals("UAH", from.getText().toString());
        assertEquals("USD", to.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.native_price_color), from.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.foreign_price_color), to.getCurrentTextColor());
        assertFalse(sell.isEnabled());
        value.setText("2750");
        activity.findViewById(R.id.org_details_btn_buy).performClick();
        assertEquals("100.00", result.getText().toString());

        value.setText("abc");
        activity.findViewById(R.id.org_details_btn_buy).performClick();
        // Input that is not a number gives 0.00 rather than an error.
        assertEquals("0.00", result.getText().toString());
    }

    @Test
    public void innerScreensGoBackUp() {
        DetailsActivity details = startDetails("USD");
        // Both inner screens show the up arrow and finish on android.R.id.home, while the launcher
        // screen shows no arrow.
        assertTrue((details.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        details.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(details.isFinishing());

        OrganizationDetailsActivity organization = openOrganization(0);
        assertTrue((organization.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        organization.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(organization.isFinishing());

        RatesSummaryActivity launcher = Robolectric.buildActivity(RatesSummaryActivity.class).setup().get();
        assertEquals(0, launcher.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
