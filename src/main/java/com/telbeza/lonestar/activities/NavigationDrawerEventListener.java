/*
 * Implemented by HomeActivity, which opens its drawer from the start edge.
 */
package com.telbeza.lonestar.activities;

import android.view.View;

public interface NavigationDrawerEventListener {
    void openDrawer(View view);
}
