package com.pelbevex.mylibs.core;

/**
 * The state an activity keeps for its screen; BaseAppCompat makes one per activity.
 */
public class AppState {
}
