/*
 * Tracks the application and the foreground activity through lifecycle callbacks. init stores the
 * application and registers this singleton, so it must run before anything reads them. After that,
 * each created or resumed activity becomes current, and destroying the current one clears it.
 * Before init, getApplication returns null, and both ConfigVigame and the platform Utils read the
 * application from here.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the application and the activity in front; GMApplication sets it going at start.
 */
public class SDKManager implements Application.ActivityLifecycleCallbacks {
    private static final SDKManager instance = new SDKManager();
    private Application application;
    private Activity currentActivity;

    public static SDKManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return application;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on create as well as on resume, so a new activity is current even before it resumes.
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
        // Clears only when the destroyed activity is the current one, so finishing a background
        // activity keeps the foreground one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
