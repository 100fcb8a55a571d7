/*
 * Saves each push message's data map as a JSON string in preferences and stores the shown flag as
 * false, so isNewNotificationReceived reports true until the flag is set again.
 */
package com.telbeza.lonestar.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telbeza.lonestar.util.SharedPreferanceManager;

import org.json.JSONObject;

public class NotificationService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SharedPreferanceManager preferenceManager = SharedPreferanceManager.getInstance();
        preferenceManager.setPushToInAppNotification(new JSONObject(remoteMessage.getData()).toString());
        preferenceManager.setNewNotificationShowedFlagAs(false);
    }
}
