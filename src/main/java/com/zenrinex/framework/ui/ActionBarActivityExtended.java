/*
 * Base activity that turns on the action bar's up arrow whenever isLauncherActivity() returns
 * false and finishes the screen when that arrow is pressed. A subclass that returns true from
 * isLauncherActivity() gets no arrow.
 */
package com.zenrinex.framework.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Every screen but the launcher shows the action bar's up button, which finishes it.
 */
public class ActionBarActivityExtended extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActionBar() returns null when the theme has no action bar, so both uses check for
        // null first.
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(!isLauncherActivity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setSubtitle(String subtitle) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.setSubtitle(subtitle);
    }

    protected boolean isLauncherActivity() {
        return false;
    }
}
