package com.telbeza.lonestar.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telbeza.lonestar.LonestarApplication;

public class PrefUtils {
    private static final String ACCOUNT_LINKED = "skyscape_account_linked";
    private static final String CUSTOMER_ID = "skyscape_customer_id";
    private static final String USER_NAME = "skyscape_user_name";
    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String RECEIPT_AVAILABLE = "receipt_available";
    private static final String PURCHASED_PRODUCT_ID = "purchased_product_id";
    private static final String PURCHASED_EDITION = "purchased_edition";
    private static final String LAST_SELECTED_INDEX = "last_selected_index";
    private static final String INDICES_AVAILABLE = "indices_available";
    private static final String NAVIGATED_FROM_LIST = "navigated_from_hierarchical_list";
    private static final String ADVERTISING_ID = "advertising_id";
    private static final String QUERIOUS_ATTEMPTS = "querious_attempts";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(LonestarApplication.getContext());
    }

    public static boolean isSkyscapeAccountLinked() {
        return prefs().getBoolean(ACCOUNT_LINKED, false);
    }

    public static void linkSkyscapeAccount(String customerId, String userName, String firstName, String lastName) {
        prefs().edit().putBoolean(ACCOUNT_LINKED, true).putString(CUSTOMER_ID, customerId).putString(USER_NAME, userName)
                .putString(FIRST_NAME, firstName).putString(LAST_NAME, lastName).apply();
    }

    public static String getSkyscapeCustomerId() {
        return prefs().getString(CUSTOMER_ID, "anonymous");
    }

    public static String getSkyscapeUserName() {
        return prefs().getString(USER_NAME, "");
    }

    public static String getFirstName() {
        return prefs().getString(FIRST_NAME, null);
    }

    public static String getLastName() {
        return prefs().getString(LAST_NAME, null);
    }

    public static void markReceiptAvailable(boolean available) {
        prefs().edit().putBoolean(RECEIPT_AVAILABLE, available).apply();
    }

    public static boolean isReceiptAvailable() {
        return prefs().getBoolean(RECEIPT_AVAILABLE, false);
    }

    public static void setPurchasedProductId(String productId) {
        prefs().edit().putString(PURCHASED_PRODUCT_ID, productId).apply();
    }

    public static String getPurchasedEdition() {
        return prefs().getString(PURCHASED_EDITION, null);
    }

    public static void setPurchasedEdition(String edition) {
        prefs().edit().putString(PURCHASED_EDITION, edition).apply();
    }

    public static int getLastSelectedIndex() {
        return prefs().getInt(LAST_SELECTED_INDEX, -1);
    }

    public static void setLastSelectedIndex(int index) {
        prefs().edit().putInt(LAST_SELECTED_INDEX, index).apply();
    }

    public static void setIndicesAvailable(boolean available) {
        prefs().edit().putBoolean(INDICES_AVAILABLE, available).apply();
    }

    public static void markNavigatedFromHierarchicalList(boolean navigated) {
        prefs().edit().putBoolean(NAVIGATED_FROM_LIST, navigated).apply();
    }

    public static String getAddvertisingId() {
        return prefs().getString(ADVERTISING_ID, null);
    }

    public static void storeAddvertisingID(String advertisingId) {
        prefs().edit().putString(ADVERTISING_ID, advertisingId).apply();
    }

    public static int getQueriousAttempts() {
        return prefs().getInt(QUERIOUS_ATTEMPTS, 0);
    }

    public static void countQueriousAttempt() {
        prefs().edit().putInt(QUERIOUS_ATTEMPTS, getQueriousAttempts() + 1).apply();
    }
}
