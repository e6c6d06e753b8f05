/*
 * Registry that groups running tasks by the canonical class name of the activity that started
 * them, not by activity instance. Because of this key, a recreated activity of the same class
 * finds tasks started by its earlier instance: attach and detach walk that class's list and give
 * each task the activity or null. addTask creates a list on demand and removeTask drops it once it
 * empties, so getTaskCount reports 0 for a class with nothing running.
 */
package com.zenrinex.framework.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskManager implements AsyncTaskManager{

    /**
     * getCanonicalName() is null for anonymous or local classes; HashMap accepts a null key, so
     * such activities would share one list.
     */
    private Map<String, List<ManagedAsyncTask<?, ?, ?>>> mActivityTaskMap;

    public TaskManager(){
        this.mActivityTaskMap = new HashMap<>();
    }

    /**
     * With attach true, every task of that class gets the passed activity; with false, each gets
     * null, which fires its onActivityDetached.
     */
    private void setActivity(Activity activity, boolean attach){
        String activityClassName = activity.getClass().getCanonicalName();
        List<ManagedAsyncTask<?, ?, ?>> tasks = this.mActivityTaskMap.get(activityClassName);
        if (tasks != null) {
            for (ManagedAsyncTask<?, ?, ?> task : tasks)
                task.setActivity(attach ? activity : null);
        }
    }

    public int getTaskCount(Activity activity){
        String activityClassName = activity.getClass().getCanonicalName();
        List<ManagedAsyncTask<?, ?, ?>> tasks = this.mActivityTaskMap.get(activityClassName);
        if (tasks == null)
            return 0;
        else
            return tasks.size();
    }

    @Override
    public void attach(Activity activity) {
        this.setActivity(activity, true);
    }

    @Override
    public void detach(Activity activity) {
        this.setActivity(activity, false);
    }

    @Override
    public void addTask(Activity activity, ManagedAsyncTask<?, ?, ?> task) {
        String activityClassName = activity.getClass().getCanonicalName();
        List<ManagedAsyncTask<?, ?, ?>> tasks = this.mActivityTaskMap.get(activityClassName);
        if (tasks == null){
            tasks = new ArrayList<>();
            this.mActivityTaskMap.put(activityClassName, tasks);
        }
        // Tasks are appended in start order, with no duplicate check.
        tasks.add(task);
    }

    @Override
    public void removeTask(ManagedAsyncTask<?, ?, ?> task) {
        // Matches by reference and removes only the first occurrence in each list. Once a list
        // empties, its key is removed and the loop breaks at once, because advancing the entry-set
        // iterator after map.remove would throw ConcurrentModificationException. For example, with
        // {MainActivity: [t1]}, removeTask(t1) deletes the key, and getTaskCount then returns 0.
        for(Map.Entry<String, List<ManagedAsyncTask<?, ?, ?>>> element: this.mActivityTaskMap.entrySet()){
            List<ManagedAsyncTask<?, ?, ?>> tasks = element.getValue();
            for(int i=0; i < tasks.size(); i++){
                if (tasks.get(i) == task){
                    tasks.remove(i);
                    break;
                }
            }
            if (tasks.size() == 0) {
                this.mActivityTaskMap.remove(element.getKey());
                break;
            }
        }
    }

}
