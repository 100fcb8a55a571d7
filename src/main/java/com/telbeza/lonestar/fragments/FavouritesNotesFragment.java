/*
 * Lists the stored favourites as title over note and opens a tapped one as a TopicFragment in
 * fragment_container, on the back stack. Without favourites it shows one message row.
 */
package com.telbeza.lonestar.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telbeza.lonestar.R;
import com.telbeza.lonestar.models.HistoryItem;
import com.telbeza.lonestar.util.DatabaseHelper;

public class FavouritesNotesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once per view creation, so a favourite added elsewhere appears only when the view
        // is rebuilt.
        HistoryItem[] favourites = new DatabaseHelper(requireContext()).getItems(DatabaseHelper.FAVOURITES);
        if (favourites.length == 0) {
            TextView empty = (TextView) inflater.inflate(R.layout.list_item, container, false);
            empty.setText(R.string.message_no_favourites);
            return empty;
        }
        String[] rows = new String[favourites.length];
        for (int i = 0; i < favourites.length; i++) {
            rows[i] = favourites[i].getTopicTitle() + "\n" + favourites[i].getNote();
        }
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.list_item, R.id.txt_item, rows));
        list.setOnItemClickListener((parent, view, i, id) -> {
            // The row index matches favourites because rows were built in the same order.
            // Favourites keep the full topic URL, so the topic opens as stored, with both flags
            // off.
            HistoryItem item = favourites[i];
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, TopicFragment.newInstance(item.getTopicURL(), item.getTopicTitle(), item.getAnchor(), item.getTargetId(), false, false))
                    .addToBackStack(null).commit();
        });
        return list;
    }
}
