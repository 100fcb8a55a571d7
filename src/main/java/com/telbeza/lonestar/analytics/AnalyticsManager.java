/*
 * Logs Firebase Analytics events through one shared instance. A parameter map becomes a Bundle of
 * strings. Each community helper sends one Source parameter with the AccessFrom name, so
 * communityOpened(HOME) logs Opened_Community with Source HOME.
 */
package com.telbeza.lonestar.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telbeza.lonestar.LonestarApplication;

import java.util.Map;

public class AnalyticsManager {
    public enum AccessFrom { HOME }

    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void logFirebaseEvent(String eventName, Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> param : params.entrySet()) {
            bundle.putString(param.getKey(), param.getValue());
        }
        // Needs LonestarApplication.onCreate to have run; before that, the context passed here is
        // null.
        FirebaseAnalytics.getInstance(LonestarApplication.getContext()).logEvent(eventName, bundle);
    }

    public static void communityAccessed(AccessFrom accessFrom) {
        INSTANCE.logFirebaseEvent("Accessed_Community", Map.of("Source", accessFrom.name()));
    }

    public static void communityOpened(AccessFrom accessFrom) {
        INSTANCE.logFirebaseEvent("Opened_Community", Map.of("Source", accessFrom.name()));
    }

    public static void communityClosed(AccessFrom accessFrom) {
        INSTANCE.logFirebaseEvent("Closed_Community", Map.of("Source", accessFrom.name()));
    }
}
