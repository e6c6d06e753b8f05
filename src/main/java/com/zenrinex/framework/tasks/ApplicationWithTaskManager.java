/*
 * Application subclass that owns one TaskManager for the whole process and forwards every
 * AsyncTaskManager call to it unchanged. Activities and tasks reach this shared registry by
 * casting getApplication().
 */
package com.zenrinex.framework.tasks;

import android.app.Activity;
import android.app.Application;

public class ApplicationWithTaskManager extends Application implements AsyncTaskManager{

    /**
     * Lives as long as the Application rather than any one activity, so the task lists outlast
     * activity recreation.
     */
    private TaskManager taskManager = new TaskManager();

    public ApplicationWithTaskManager() {
        super();
    }

    @Override
    public void attach(Activity activity) {
        this.taskManager.attach(activity);
    }

    @Override
    public void detach(Activity activity) {
        this.taskManager.detach(activity);
    }

    @Override
    public void addTask(Activity activity, ManagedAsyncTask<?, ?, ?> task) {
        this.taskManager.addTask(activity, task);
    }

    @Override
    public void removeTask(ManagedAsyncTask<?, ?, ?> task) {
        this.taskManager.removeTask(task);
    }

    @Override
    public int getTaskCount(Activity activity){
        return this.taskManager.getTaskCount(activity);
    }

}
