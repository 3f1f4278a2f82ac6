package com.baidu.navi;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The live activities of the app, held weakly, in creation order.
 */
public class ActivityStack {

    private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static synchronized void addActivity(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    /** Removes the activity and any entries whose activity is gone. */
    public static synchronized void removeActivity(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    /** A copy, so callers may walk it while activities come and go. */
    public static synchronized List<WeakReference<Activity>> getActivities() {
        return new ArrayList<WeakReference<Activity>>(activities);
    }
}
