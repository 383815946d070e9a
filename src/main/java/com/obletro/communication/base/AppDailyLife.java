package com.obletro.communication.base;

import android.app.Application;
import android.content.Context;

/**
 * The application. Code that has no context of its own reaches the app's through it.
 */
public class AppDailyLife extends Application {

    public static Context mAppContext;

    private static AppDailyLife instance;

    public static AppDailyLife getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mAppContext = getApplicationContext();
    }
}
