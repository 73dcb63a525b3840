/*
 * Keeps the Application object in a static field from onCreate on, and all three accessors return
 * that same object. A lifecycle callback also records the activity resumed last in
 * AppConfig.currentActivity and clears it when that activity is destroyed.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.jalralin.collagemaker.appdata.AppConfig;

/**
 * The app's Application: keeps itself so that code without a Context can reach the app context.
 */
public class CollageMakerApplication extends Application {
    /**
     * Set in onCreate, so it is null for code that runs before that, such as a content provider's
     * onCreate.
     */
    private static CollageMakerApplication instance;

    public static CollageMakerApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The ad managers show their ads in the activity on screen, read from AppConfig.currentActivity.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The activity resumed last wins; pausing or stopping doesn't clear it, so it can
                // name an activity in the background.
                AppConfig.currentActivity = activity;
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
                // A destroyed activity is cleared only if it is still the current one, so an
                // activity resumed since then is kept.
                if (AppConfig.currentActivity == activity) {
                    AppConfig.currentActivity = null;
                }
            }
        });
    }
}
