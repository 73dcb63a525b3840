package com.jalralin.collagemaker.activity;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps itself so that code without a Context can reach the app context.
 */
public class CollageMakerApplication extends Application {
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
    }
}
