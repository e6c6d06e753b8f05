/*
 * Checks that TaskManager counts tasks by activity class rather than by instance, that a new
 * instance of that class takes over the tasks when the old one detaches, and that tasks are
 * removed one at a time.
 */
package com.zenrinex.framework.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    /**
     * A do-nothing task bound to an activity; the test only registers it and never executes it.
     */
    private static ManagedAsyncTask<Void, Void, Void> task(Activity activity) {
        return new ManagedAsyncTask<Void, Void, Void>(activity) {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        };
    }

    @Test
    public void tasksAreCountedByActivityClassAndRemovedOneByOne() {
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();
        Activity other = Robolectric.buildActivity(ListActivity.class).get();
        ManagedAsyncTask<Void, Void, Void> one = task(first);
        ManagedAsyncTask<Void, Void, Void> two = task(first);
        ManagedAsyncTask<Void, Void, Void> three = task(other);

        TaskManager manager = new TaskManager();
        manager.addTask(first, one);
        manager.addTask(first, two);
        manager.addTask(other, three);
        // Both tasks of first are counted for second because both are plain Activity instances;
        // the ListActivity task is counted apart.
        assertEquals(2, manager.getTaskCount(second));

        manager.detach(first);
        // Detaching first clears the activity held by its tasks.
        assertNull(one.getActivity());
        manager.attach(second);
        // Attaching second hands it the Activity tasks, while the ListActivity task keeps its own
        // activity.
        assertSame(second, two.getActivity());
        assertSame(other, three.getActivity());

        manager.removeTask(one);
        // Removal goes task by task: removing one leaves two, so the Activity count drops from 2
        // to 1.
        assertEquals(1, manager.getTaskCount(first));
        manager.removeTask(three);
        assertEquals(0, manager.getTaskCount(other));
        manager.removeTask(two);
        assertEquals(0, manager.getTaskCount(first));
    }
}
