/*
 * Kotlin helpers around purchasing. The expired dialog offers two actions: one finishes the
 * activity when finishOnOk is set, and the other opens PurchaseActivity without its carousel under
 * request code 2. HomeActivity.onActivityResult acts on that code when RESULT_OK comes back.
 */
package com.telbeza.lonestar.inapp

import android.app.Activity
import android.content.Intent
import com.telbeza.lonestar.LonestarApplication
import com.telbeza.lonestar.R
import com.telbeza.lonestar.activities.PurchaseActivity
import com.telbeza.lonestar.managers.DataManager
import com.telbeza.lonestar.util.DialogUtils

// The purchase check: only a purchased user (a receipt on record) has the full content
fun isInAppSubscriptionModelActive(): Boolean =
    DataManager.getInstance(LonestarApplication.getContext()).isPurchasedUser()

fun showInAppOrSubscriptionExpiredDialog(activity: Activity, finishOnOk: Boolean) {
    DialogUtils.createAlertDialog(activity, activity.getString(R.string.expired_title), activity.getString(R.string.expired_msg),
        "OK", "Purchase", { if (finishOnOk) activity.finish() }, {
            val intent = Intent(activity, PurchaseActivity::class.java)
            intent.putExtra("show_carousel", false)
            activity.startActivityForResult(intent, 2)
        }, false)
}
