/*
 * Single-pane screen for one organization: it reads the OrganizationInfo passed as the "info"
 * intent extra and hands it to the org_details_fragment in its layout. loadData runs in both
 * onCreate and onResume, so the fragment is refilled from the same intent each time the screen
 * comes back to the front.
 */
package com.zenrinex.currencyrates.ui.details;

import android.content.Intent;
import android.os.Bundle;

import com.zenrinex.currencyrates.R;
import com.zenrinex.currencyrates.data.OrganizationInfo;
import com.zenrinex.framework.ui.ActionBarActivityExtended;

public class OrganizationDetailsActivity extends ActionBarActivityExtended {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_organization_details);
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        Intent intent = getIntent();
        OrganizationInfo info = (OrganizationInfo)intent.getSerializableExtra("info");
        OrganizationDetailsFragment fragment = (OrganizationDetailsFragment)getFragmentManager().findFragmentById(R.id.org_details_fragment);
        fragment.setOrganizationInfo(info);
    }
}
