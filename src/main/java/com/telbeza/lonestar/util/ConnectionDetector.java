/*
 * Reports whether the device has a connected network by asking the platform ConnectivityManager,
 * either for a given context or, through the static shortcut, for the application context.
 */
package com.telbeza.lonestar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telbeza.lonestar.LonestarApplication;

public class ConnectionDetector {
    private final Context mContext;

    public ConnectionDetector(Context context) {
        mContext = context;
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network at all counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return new ConnectionDetector(LonestarApplication.getContext()).isConnectedToInternet();
    }
}
