/*
 * Singleton over the private preferences file named lonestar, holding the community message flags
 * and the last push notification with its shown flag. The object keeps no state: each call fetches
 * the preferences through the application context, and writes use apply, which saves to disk in
 * the background.
 */
package com.telbeza.lonestar.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbeza.lonestar.LonestarApplication;

public class SharedPreferanceManager {
    private static final SharedPreferanceManager INSTANCE = new SharedPreferanceManager();

    public static SharedPreferanceManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return LonestarApplication.getContext().getSharedPreferences("lonestar", Context.MODE_PRIVATE);
    }

    public boolean getCommunityMsgDisplay() {
        return prefs().getBoolean("community_msg_display", false);
    }

    public void setCommunityMsgDisplay(boolean displayed) {
        prefs().edit().putBoolean("community_msg_display", displayed).apply();
    }

    public void setCommunityExpandCollapsed(boolean expanded) {
        prefs().edit().putBoolean("community_expand_collapsed", expanded).apply();
    }

    /**
     * An absent key reads as shown, so nothing counts as new until a push stores false.
     */
    public boolean isNewNotificationReceived() {
        return !prefs().getBoolean("new_notification_showed", true);
    }

    public void setNewNotificationShowedFlagAs(boolean showed) {
        prefs().edit().putBoolean("new_notification_showed", showed).apply();
    }

    public String getPushToInAppNotification() {
        return prefs().getString("push_to_in_app_notification", "");
    }

    public void setPushToInAppNotification(String notification) {
        prefs().edit().putString("push_to_in_app_notification", notification).apply();
    }
}
