/*
 * Contract for a registry that tracks running ManagedAsyncTasks per activity and hands them a new
 * activity, or none, on attach and detach.
 */
package com.zenrinex.framework.tasks;

import android.app.Activity;

public interface AsyncTaskManager {

    public void attach(Activity activity);
    public void detach(Activity activity);
    public void addTask(Activity activity, ManagedAsyncTask<?, ?, ?> task);
    public void removeTask(ManagedAsyncTask<?, ?, ?> task);
    public int getTaskCount(Activity activity);

}
