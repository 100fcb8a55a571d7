package com.telbeza.lonestar.managers;

import android.content.Context;

import com.telbeza.lonestar.util.PrefUtils;

public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance(Context context) {
        return INSTANCE;
    }

    // A purchased user is one whose receipt is on record
    public Boolean isPurchasedUser() {
        return PrefUtils.isReceiptAvailable();
    }
}
