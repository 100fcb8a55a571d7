/*
 * Binds a layout with a heading text and a list, which the tests reach as a popup window's
 * content; inflate gives it no parent, so the caller decides where the root goes, and the
 * constructor resolves both views once.
 */
package com.telbeza.lonestar.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbeza.lonestar.R;

// View binding of popup_index.xml, written by hand
public final class PopupIndexBinding {
    private final LinearLayout rootView;
    public final TextView txtIndexEntry;
    public final ListView listIndexEntry;

    private PopupIndexBinding(LinearLayout rootView) {
        this.rootView = rootView;
        txtIndexEntry = rootView.findViewById(R.id.txt_index_entry);
        listIndexEntry = rootView.findViewById(R.id.list_index_entry);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PopupIndexBinding inflate(LayoutInflater inflater) {
        // With a null parent the inflater ignores the root element's layout attributes.
        return new PopupIndexBinding((LinearLayout) inflater.inflate(R.layout.popup_index, null, false));
    }
}
