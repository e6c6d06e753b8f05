/*
 * AsyncTask base that registers itself with the application's AsyncTaskManager before running, and
 * unregisters when it finishes or is cancelled. The manager can swap its activity reference at any
 * time through setActivity, which then fires the onActivityAttached or onActivityDetached hook.
 * Subclasses that override onPreExecute, onPostExecute or onCancelled must call super, or the
 * registry goes out of step.
 */
package com.zenrinex.framework.tasks;

import android.app.Activity;
import android.os.AsyncTask;

public abstract class ManagedAsyncTask<TParams, TProgress, TResult> extends AsyncTask<TParams, TProgress, TResult> {

    protected Activity mActivity;
    protected AsyncTaskManager mTaskManager;

    private ManagedAsyncTask(Activity activity, AsyncTaskManager taskManager){
        super();
        this.mActivity = activity;
        this.mTaskManager = taskManager;
    }

    public ManagedAsyncTask(Activity activity){
        this.mActivity = activity;
        // The Application must implement AsyncTaskManager; otherwise this cast throws
        // ClassCastException.
        this.mTaskManager = (AsyncTaskManager)this.mActivity.getApplication();
    }

    /**
     * Synchronized so that reassignments are serialized. Null means detached and fires
     * onActivityDetached; any other value fires onActivityAttached.
     */
    public synchronized void setActivity(Activity activity){
        this.mActivity = activity;
        if (this.mActivity == null)
            this.onActivityDetached();
        else
            this.onActivityAttached();
    }

    public Activity getActivity(){
        return this.mActivity;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the task is listed under its activity's
        // class while it runs.
        this.mTaskManager.addTask(mActivity, this);
    }

    @Override
    protected void onPostExecute(TResult result) {
        this.mTaskManager.removeTask(this);
    }

    @Override
    protected void onCancelled() {
        this.mTaskManager.removeTask(this);
    }

    protected void onActivityAttached(){

    }

    protected void onActivityDetached(){

    }



}
