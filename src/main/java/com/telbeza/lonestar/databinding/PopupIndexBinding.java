package com.telbeza.lonestar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbeza.lonestar.R;

// In the form Android's view binding generates for popup_index.xml (the generator is not served here)
public final class PopupIndexBinding {
    private final LinearLayout rootView;
    public final TextView txtIndexEntry;
    public final ListView listIndexEntry;

    private PopupIndexBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.txtIndexEntry = rootView.findViewById(R.id.txt_index_entry);
        this.listIndexEntry = rootView.findViewById(R.id.list_index_entry);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PopupIndexBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PopupIndexBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.popup_index, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PopupIndexBinding bind(View rootView) {
        return new PopupIndexBinding((LinearLayout) rootView);
    }
}
