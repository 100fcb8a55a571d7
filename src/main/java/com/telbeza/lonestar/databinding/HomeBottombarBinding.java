/*
 * Holds the three controls of the bottom bar, each looked up once by id inside the included bar's
 * root view that the home screen binding passes to the package-private constructor.
 */
package com.telbeza.lonestar.databinding;

import android.view.View;
import android.widget.ImageButton;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telbeza.lonestar.R;

// View binding of home_bottombar.xml, written by hand
public final class HomeBottombarBinding {
    public final FloatingActionButton search;
    public final ImageButton navigationForward;
    public final ImageButton toolbarBtnClose;

    HomeBottombarBinding(View rootView) {
        search = rootView.findViewById(R.id.search);
        navigationForward = rootView.findViewById(R.id.navigation_forward);
        toolbarBtnClose = rootView.findViewById(R.id.toolbar_btn_close);
    }
}
