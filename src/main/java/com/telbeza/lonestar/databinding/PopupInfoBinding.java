package com.telbeza.lonestar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbeza.lonestar.R;

// In the form Android's view binding generates for popup_info.xml (the generator is not served here)
public final class PopupInfoBinding {
    private final LinearLayout rootView;
    public final ImageView imgTitle;
    public final TextView txtTitle;
    public final TextView txtAuthor;
    public final TextView txtAppVersion;

    private PopupInfoBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.imgTitle = rootView.findViewById(R.id.img_title);
        this.txtTitle = rootView.findViewById(R.id.txt_title);
        this.txtAuthor = rootView.findViewById(R.id.txt_author);
        this.txtAppVersion = rootView.findViewById(R.id.txt_app_version);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PopupInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PopupInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.popup_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PopupInfoBinding bind(View rootView) {
        return new PopupInfoBinding((LinearLayout) rootView);
    }
}
