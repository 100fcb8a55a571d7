package com.telbeza.lonestar.databinding;

import android.view.View;
import android.widget.LinearLayout;

// In the form Android's view binding generates for footer_layout.xml (the generator is not served here)
public final class FooterLayoutBinding {
    public final LinearLayout llCarouselContainer;

    FooterLayoutBinding(View rootView) {
        llCarouselContainer = (LinearLayout) rootView;
    }
}
