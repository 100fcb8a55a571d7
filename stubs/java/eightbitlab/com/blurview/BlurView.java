package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for BlurView (eightbitlab.com.blurview), which is not served here: a plain FrameLayout
 * that takes the calls the app makes and draws its children without any blur.
 */
public class BlurView extends FrameLayout {

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView setupWith(android.view.ViewGroup rootView) {
        return this;
    }

    public BlurView setBlurEnabled(boolean enabled) {
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        return this;
    }
}
