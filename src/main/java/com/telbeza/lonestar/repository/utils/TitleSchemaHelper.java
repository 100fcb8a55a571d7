package com.telbeza.lonestar.repository.utils;

import android.content.Context;

import java.io.File;

// Where the title's files live: <filesDir>/titles/sample for a sample user, <filesDir>/titles/<customerId> once purchased
public class TitleSchemaHelper {

    public static String getTitlesPath(Context context) {
        return new File(context.getFilesDir(), "titles").getPath();
    }

    public static String getTitleStorePath(Context context, String customerId, boolean isPurchasedUser) {
        return getTitlesPath(context) + File.separator + (isPurchasedUser ? customerId : "sample");
    }
}
