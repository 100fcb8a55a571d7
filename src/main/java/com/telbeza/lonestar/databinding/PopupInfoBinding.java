/*
 * Binds an information layout with a title image, a title, an author and an app version text.
 * inflate builds it without a parent, and the private constructor resolves the four views once.
 * The caller fills them and places the root.
 */
package com.telbeza.lonestar.databinding;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbeza.lonestar.R;

// View binding of popup_info.xml, written by hand
public final class PopupInfoBinding {
    private final LinearLayout rootView;
    public final ImageView imgTitle;
    public final TextView txtTitle;
    public final TextView txtAuthor;
    public final TextView txtAppVersion;

    private PopupInfoBinding(LinearLayout rootView) {
        this.rootView = rootView;
        imgTitle = rootView.findViewById(R.id.img_title);
        txtTitle = rootView.findViewById(R.id.txt_title);
        txtAuthor = rootView.findViewById(R.id.txt_author);
        txtAppVersion = rootView.findViewById(R.id.txt_app_version);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PopupInfoBinding inflate(LayoutInflater inflater) {
        // The layout's root element must be a LinearLayout for this cast.
        return new PopupInfoBinding((LinearLayout) inflater.inflate(R.layout.popup_info, null, false));
    }
}
