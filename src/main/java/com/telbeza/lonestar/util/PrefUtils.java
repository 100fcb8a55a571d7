/*
 * Reads and writes app settings in the default SharedPreferences of the application context:
 * linked account details, purchase state, navigation flags, an advertising id and the count of
 * Querious queries. Each setter commits through apply, which writes to disk in the background but
 * updates the in-memory values at once, so a getter called right afterwards sees the new value.
 * Getters supply their own defaults for keys that were never written.
 */
package com.telbeza.lonestar.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telbeza.lonestar.LonestarApplication;

public class PrefUtils {
    /**
     * Looked up on every call rather than kept in a field; the platform hands back the same
     * instance for the same preferences file.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(LonestarApplication.getContext());
    }

    public static boolean isSkyscapeAccountLinked() {
        return prefs().getBoolean("skyscape_account_linked", false);
    }

    public static void linkSkyscapeAccount(String customerId, String userName, String firstName, String lastName) {
        // All five values go into one edit, so they are applied together.
        prefs().edit().putBoolean("skyscape_account_linked", true).putString("skyscape_customer_id", customerId).putString("skyscape_user_name", userName)
                .putString("first_name", firstName).putString("last_name", lastName).apply();
    }

    public static String getSkyscapeCustomerId() {
        // Defaults to "anonymous" before an account is linked; AppUtils passes this value to
        // TitleSchemaHelper when it builds the title store path.
        return prefs().getString("skyscape_customer_id", "anonymous");
    }

    public static String getSkyscapeUserName() {
        return prefs().getString("skyscape_user_name", "");
    }

    public static String getFirstName() {
        return prefs().getString("first_name", null);
    }

    public static String getLastName() {
        return prefs().getString("last_name", null);
    }

    public static void markReceiptAvailable(boolean available) {
        prefs().edit().putBoolean("receipt_available", available).apply();
    }

    public static boolean isReceiptAvailable() {
        return prefs().getBoolean("receipt_available", false);
    }

    public static void setPurchasedProductId(String productId) {
        prefs().edit().putString("purchased_product_id", productId).apply();
    }

    public static String getPurchasedEdition() {
        return prefs().getString("purchased_edition", null);
    }

    public static void setPurchasedEdition(String edition) {
        prefs().edit().putString("purchased_edition", edition).apply();
    }

    public static int getLastSelectedIndex() {
        // Returns -1 until setLastSelectedIndex has stored a value.
        return prefs().getInt("last_selected_index", -1);
    }

    public static void setLastSelectedIndex(int index) {
        prefs().edit().putInt("last_selected_index", index).apply();
    }

    public static void setIndicesAvailable(boolean available) {
        prefs().edit().putBoolean("indices_available", available).apply();
    }

    public static void markNavigatedFromHierarchicalList(boolean navigated) {
        prefs().edit().putBoolean("navigated_from_hierarchical_list", navigated).apply();
    }

    public static String getAddvertisingId() {
        return prefs().getString("advertising_id", null);
    }

    public static void storeAddvertisingID(String advertisingId) {
        prefs().edit().putString("advertising_id", advertisingId).apply();
    }

    public static int getQueriousAttempts() {
        return prefs().getInt("querious_attempts", 0);
    }

    public static void countQueriousAttempt() {
        // Adds one to the stored count, which AppUtils compares with the free-attempt limit;
        // starting from the default 0, the first call stores 1.
        prefs().edit().putInt("querious_attempts", getQueriousAttempts() + 1).apply();
    }
}
