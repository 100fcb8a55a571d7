/*
 * Stores the application context statically in onCreate so getContext can hand it to code that has
 * no context of its own. Before onCreate runs, getContext returns null.
 */
package com.telbeza.lonestar;

import android.app.Application;
import android.content.Context;

public class LonestarApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    // Gives the static helpers (PrefUtils, AppUtils, ...) their context
    public static Context getContext() {
        return sContext;
    }
}
