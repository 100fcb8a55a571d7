package com.telbeza.lonestar.databinding;

import android.view.View;
import android.widget.LinearLayout;

// View binding of footer_layout.xml, written by hand
public final class FooterLayoutBinding {
    public final LinearLayout llCarouselContainer;

    /**
     * The footer's root view is itself the carousel container, so footer_layout.xml must have a
     * LinearLayout root.
     */
    FooterLayoutBinding(View rootView) {
        llCarouselContainer = (LinearLayout) rootView;
    }
}
