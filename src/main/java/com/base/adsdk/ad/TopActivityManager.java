/*
 * Tracks the activity most recently created, started or resumed by registering for application
 * lifecycle callbacks. getCurrentActivity returns that activity, or null once it has been
 * destroyed. Nothing is tracked until init is called with the Application.
 */
package com.base.adsdk.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class TopActivityManager implements Application.ActivityLifecycleCallbacks {
    private static TopActivityManager instance;
    private Activity currentActivity;

    private TopActivityManager() {
    }

    /**
     * The single instance is created on the first call.
     */
    public static TopActivityManager getInstance() {
        if (instance == null) {
            instance = new TopActivityManager();
        }
        return instance;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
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
        // The reference is cleared only when the destroyed activity is the one being tracked, so
        // destroying a background activity keeps the current one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

}
