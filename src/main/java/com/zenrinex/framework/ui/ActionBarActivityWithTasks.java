/*
 * Activity base that detaches its tasks when instance state is saved and reattaches them when
 * state is restored. Android calls onRestoreInstanceState only when a saved Bundle exists, so
 * reattachment happens only on recreation.
 */
package com.zenrinex.framework.ui;

import android.os.Bundle;

import com.zenrinex.framework.tasks.ApplicationWithTaskManager;

public class ActionBarActivityWithTasks extends ActionBarActivityExtended {

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The Application must be an ApplicationWithTaskManager; otherwise this cast throws.
        ApplicationWithTaskManager app = (ApplicationWithTaskManager) getApplication();
        app.detach(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ApplicationWithTaskManager app = (ApplicationWithTaskManager) getApplication();
        app.attach(this);
    }
}
