/*
 * Keeps one process-wide list that activities are appended to, reached through the single instance
 * that getInstance returns and that is created when the class loads.
 */
package com.dornevan;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's activities.
 */
public class AppCounterTool {
    private static final AppCounterTool instance = new AppCounterTool();
    private final List<Activity> activities = new ArrayList<>();

    public static AppCounterTool getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
