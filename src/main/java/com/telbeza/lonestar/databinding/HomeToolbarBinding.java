/*
 * Holds the toolbar's two image buttons, found by id within the included toolbar view that the
 * home screen binding hands in.
 */
package com.telbeza.lonestar.databinding;

import android.view.View;
import android.widget.ImageButton;

import com.telbeza.lonestar.R;

// View binding of home_toolbar.xml, written by hand
public final class HomeToolbarBinding {
    public final ImageButton galaxy;
    public final ImageButton imgCart;

    HomeToolbarBinding(View rootView) {
        galaxy = rootView.findViewById(R.id.galaxy);
        imgCart = rootView.findViewById(R.id.img_cart);
    }
}
