package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing, which is not rebuilt here: every purchase answers unpaid.
 * Only a test's own call to setPaidForTest makes it answer paid.
 */
public class BillingClient {
    private static boolean sPaid;

    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    public boolean purchase(String sku) {
        return sPaid;
    }
}
