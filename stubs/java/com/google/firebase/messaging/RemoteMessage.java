package com.google.firebase.messaging;

import java.util.Map;

/** Stand-in for Firebase Messaging's push message, which is not had here: only its data. */
public class RemoteMessage {
    private final Map<String, String> mData;

    public RemoteMessage(Map<String, String> data) {
        mData = data;
    }

    public Map<String, String> getData() {
        return mData;
    }
}
