/*
 * Hosts the currency details screen: a list fragment of organizations and, when the layout
 * includes it, a side pane of organization details. On every resume it starts a DetailsLoadTask
 * for the summary id from the intent. processFinished then puts the result into the list fragment
 * and, in the two-pane layout, shows the first organization if the pane is still empty. Sort menu
 * items change the field through the list fragment, which stores it in Preferences, and the check
 * marks are redrawn from that stored value. A tapped row either fills the side pane or opens
 * OrganizationDetailsActivity with the item as the "info" extra.
 */
package com.zenrinex.currencyrates.ui.details;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.zenrinex.currencyrates.R;
import com.zenrinex.currencyrates.common.AsyncResponse;
import com.zenrinex.currencyrates.common.Preferences;
import com.zenrinex.currencyrates.data.CurrencySummary;
import com.zenrinex.currencyrates.data.OrganizationInfo;
import com.zenrinex.framework.ui.ActionBarActivityExtended;
import com.zenrinex.framework.utils.CRLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class DetailsActivity extends ActionBarActivityExtended implements AsyncResponse, CurrencyDetailsFragment.OnOrganizationItemSelectionListener {

    /**
     * Maps each OrganizationInfoComparator field constant to its checkable sort menu item; filled
     * in onCreateOptionsMenu.
     */
    private HashMap<Integer, MenuItem> menuItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_details);
    }

    /**
     * The result depends only on whether the layout holds a details_frag fragment attached to this
     * activity, not on the device's actual orientation.
     */
    private boolean isLandscape() {
        boolean result = false;
        Fragment frag = getFragmentManager().findFragmentById(R.id.details_frag);
        if (frag != null) {
            result = (frag.getActivity() == this);
        }
        else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);

        menuItems = new HashMap<Integer, MenuItem>(3);

        menuItems.put(OrganizationInfoComparator.FIELD_NAME, menu.findItem(R.id.action_sort_alphabet));
        menuItems.put(OrganizationInfoComparator.FIELD_BUY, menu.findItem(R.id.action_sort_buy));
        menuItems.put(OrganizationInfoComparator.FIELD_SELL, menu.findItem(R.id.action_sort_sell));

        // Checks the item for the stored sort field as soon as the items exist.
        updateMenuItemsSelection();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        super.onOptionsItemSelected(item);
        //noinspection SimplifiableIfStatement
        int id = item.getItemId();
        if (R.id.action_sort_alphabet == id) {
             onChangeSortOrder(OrganizationInfoComparator.FIELD_NAME);
        }
        else if (R.id.action_sort_sell == id) {
            onChangeSortOrder(OrganizationInfoComparator.FIELD_SELL);
        }
        else if (R.id.action_sort_buy == id) {
            onChangeSortOrder(OrganizationInfoComparator.FIELD_BUY);

        }

        // Returns true for every item, including ids not handled above.
        return true;
    }

    /**
     * Unchecks all three items, then checks only the one for the stored field; a stored value with
     * no matching item leaves none checked.
     */
    private void updateMenuItemsSelection() {
        {
            Collection<MenuItem> items = menuItems.values();
            for (MenuItem item : items) {
                item.setChecked(false);
            }
        }

        Preferences preferences = new Preferences(this);
        int field = preferences.getComparatorSortingField(OrganizationInfoComparator.FIELD_NAME);
        MenuItem item = menuItems.get(field);
        if (item != null) {
            item.setChecked(true);
        }
    }

    /**
     * Does nothing when the list fragment is absent. Otherwise the fragment stores the field
     * before updateMenuItemsSelection reads it back, so the check mark moves to the new item.
     */
    private void onChangeSortOrder(int field) {
        CurrencyDetailsFragment frag = (CurrencyDetailsFragment) getFragmentManager().findFragmentById(R.id.list_frag);
        if (frag != null) {
            frag.setSortingField(this, field);
            updateMenuItemsSelection();
        }
    }

    /**
     * Runs on every onResume, so each return to this screen reloads the list from the database.
     */
    private void loadData() {
        Intent intent = getIntent();
        CurrencySummary summary = (CurrencySummary) intent.getSerializableExtra("summary");
        // This activity acts as both the database context and the AsyncResponse that receives
        // processFinished.
        DetailsLoadTask task = new DetailsLoadTask(summary.getId(), this, this);
        task.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void processFinished(AsyncTask<?, ?, ?> task, int error) {
        List<OrganizationInfo> orgsList = null;
        try {
            //noinspection unchecked
            orgsList = (List<OrganizationInfo>) task.get();
        } catch (Exception e) {
            CRLog.e("Error during converting result to List<OrganizationInfo>");
            e.printStackTrace();
        }
        // A null list, from a failed load or a failed cast, leaves the current views as they are.
        if (orgsList == null) {
            return;
        }

        // An empty list still goes to the fragment below, after the toast.
        if (orgsList.size() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.string_no_organizations), Toast.LENGTH_LONG).show();
        }
        //update fragment
        CurrencyDetailsFragment frag = (CurrencyDetailsFragment) getFragmentManager().findFragmentById(R.id.list_frag);
        if (frag != null) {
            frag.setOrganizationList(orgsList);
        }

        // Fills the side pane only while it is still empty, so an organization the user picked
        // earlier stays shown when onResume reloads the data.
        if (isLandscape()) {
            try {
                OrganizationDetailsFragment detailsFragment = (OrganizationDetailsFragment) getFragmentManager().findFragmentById(R.id.details_frag);
                if (detailsFragment.isEmptyOrganizationInfo()) {
                    detailsFragment.setOrganizationInfo(orgsList.get(0));
                }
            }
            catch (Exception e) {
                CRLog.e("Organization details displaying error");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onOrganizationItemSelected(OrganizationInfo organizationInfo) {
        // In the two-pane layout the choice is shown in place; otherwise
        // OrganizationDetailsActivity reads it from the "info" extra.
        if (isLandscape()) {
            OrganizationDetailsFragment detailsFragment = (OrganizationDetailsFragment) getFragmentManager().findFragmentById(R.id.details_frag);
            detailsFragment.setOrganizationInfo(organizationInfo);
        }
        else {
            Intent intent = new Intent(this, OrganizationDetailsActivity.class);
            intent.putExtra("info", organizationInfo);
            startActivity(intent);
        }
    }
}
