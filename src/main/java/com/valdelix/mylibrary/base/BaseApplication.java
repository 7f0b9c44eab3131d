/*
 * Stores the application context in a static field at startup so that code without a Context can
 * get it through getContext.
 */
package com.valdelix.mylibrary.base;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * The application context, available once onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
