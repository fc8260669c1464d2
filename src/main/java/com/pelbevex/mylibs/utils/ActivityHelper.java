/*
 * Keeps a final reference to one activity, fixed at construction.
 */
package com.pelbevex.mylibs.utils;

import android.app.Activity;

/**
 * Holds the activity it was made for.
 */
public class ActivityHelper {
    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
