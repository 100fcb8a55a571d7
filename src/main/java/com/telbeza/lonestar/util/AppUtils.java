/*
 * Static helpers that answer questions about the current title and app state by reading state kept
 * elsewhere: the static BaseActivity.title, stored preferences, the on-disk title store and the
 * history table. Each title check returns false when BaseActivity.title is null instead of
 * throwing, so it can be called before a title is loaded.
 */
package com.telbeza.lonestar.util;

import android.content.Context;

import com.telbeza.lonestar.LonestarApplication;
import com.telbeza.lonestar.R;
import com.telbeza.lonestar.activities.BaseActivity;
import com.telbeza.lonestar.managers.DataManager;
import com.telbeza.lonestar.models.HistoryItem;
import com.telbeza.lonestar.repository.utils.TitleSchemaHelper;
import com.telbeza.lonestar.services.TitleService;

import java.io.File;

public class AppUtils {

    public static boolean isServiceRunning() {
        return TitleService.isDownloading();
    }

    // indices.json of the edition the user reads (purchased or sample) is on disk
    public static boolean checkIfIndexListExists(Context context) {
        // Checked first because the sample branch below dereferences the title; this also makes
        // the answer false for purchased users while no title is set.
        if (BaseActivity.title == null) {
            return false;
        }
        boolean isPurchasedUser = DataManager.getInstance(context).isPurchasedUser();
        // Purchased users look for the edition stored in preferences, and everyone else looks for
        // the title's sample edition.
        String edition = isPurchasedUser ? PrefUtils.getPurchasedEdition() : BaseActivity.title.getSample();
        String path = TitleSchemaHelper.getTitleStorePath(context, PrefUtils.getSkyscapeCustomerId(), isPurchasedUser);
        // The file sits under a folder named from the product key, a dot and the edition; for
        // example, key "abc" and edition "e5" give abc.e5/indices.json inside the store path.
        return new File(path, context.getString(R.string.product_key_name) + "." + edition + "/indices.json").exists();
    }

    public static HistoryItem[] getItemsInHistoryTable() {
        return new DatabaseHelper(LonestarApplication.getContext()).getItems(DatabaseHelper.HISTORY);
    }

    public static boolean isCommunityEnabledForTitle() {
        return BaseActivity.title != null && BaseActivity.title.isCommunityEnabled();
    }

    public static boolean isDrugShortageEnabledForTitle() {
        return BaseActivity.title != null && BaseActivity.title.isDrugShortageEnabled();
    }

    public static boolean isQueriousAIEnabledForTitle(Context context) {
        return BaseActivity.title != null && BaseActivity.title.isQueriousEnabled();
    }

    public static boolean isQueriousAIQueryAttemptsExceeded(Context context) {
        // True once the stored count reaches the free limit; with a limit of 3, counts 0 to 2
        // still allow a query and 3 or more block it.
        return PrefUtils.getQueriousAttempts() >= context.getResources().getInteger(R.integer.querious_free_attempts);
    }
}
