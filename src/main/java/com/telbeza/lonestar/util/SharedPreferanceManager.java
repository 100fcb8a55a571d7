package com.telbeza.lonestar.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbeza.lonestar.LonestarApplication;

public class SharedPreferanceManager {
    private static final String COMMUNITY_MSG_DISPLAY = "community_msg_display";
    private static final String COMMUNITY_EXPANDED = "community_expand_collapsed";
    private static final String NOTIFICATION_SHOWED = "new_notification_showed";
    private static final String IN_APP_NOTIFICATION = "push_to_in_app_notification";
    private static final SharedPreferanceManager INSTANCE = new SharedPreferanceManager();

    public static SharedPreferanceManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return LonestarApplication.getContext().getSharedPreferences("lonestar", Context.MODE_PRIVATE);
    }

    public boolean getCommunityMsgDisplay() {
        return prefs().getBoolean(COMMUNITY_MSG_DISPLAY, false);
    }

    public void setCommunityMsgDisplay(boolean displayed) {
        prefs().edit().putBoolean(COMMUNITY_MSG_DISPLAY, displayed).apply();
    }

    public void setCommunityExpandCollapsed(boolean expanded) {
        prefs().edit().putBoolean(COMMUNITY_EXPANDED, expanded).apply();
    }

    public boolean isNewNotificationReceived() {
        return !prefs().getBoolean(NOTIFICATION_SHOWED, true);
    }

    public void setNewNotificationShowedFlagAs(boolean showed) {
        prefs().edit().putBoolean(NOTIFICATION_SHOWED, showed).apply();
    }

    public String getPushToInAppNotificationsArraylist() {
        return prefs().getString(IN_APP_NOTIFICATION, "");
    }

    public void setPushToInAppNotificationsArraylist(String notification) {
        prefs().edit().putString(IN_APP_NOTIFICATION, notification).apply();
    }
}
