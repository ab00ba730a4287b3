/*
 * Tracks live activities in a list whose last entry is the most recently created or resumed one;
 * init must run once with the Application before getTopActivity can return anything.
 */
package cn.calsato.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * Keeps the started activities in order so that dialogs can be attached to the one on top.
 */
public class Utils {

    private static final LinkedList<Activity> activities = new LinkedList<>();

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Removing before adding keeps each activity in the list once, so a resumed
                // activity moves to the end instead of appearing twice.
                activities.remove(activity);
                activities.addLast(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activities.remove(activity);
                activities.addLast(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Pause and stop leave the entry in place, so the top can be a stopped activity;
                // only destruction drops it.
                activities.remove(activity);
            }
        });
    }

    public static Activity getTopActivity() {
        // Null before any activity is created or after all of them are destroyed.
        return activities.isEmpty() ? null : activities.getLast();
    }
}
