/*
 * Shows one topic's title and local page, jumping to its anchor if it has one. Every view creation
 * records a history entry, and the favourite button saves the topic with a note the user types.
 */
package com.telbeza.lonestar.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.telbeza.lonestar.R;
import com.telbeza.lonestar.models.HistoryItem;
import com.telbeza.lonestar.util.DatabaseHelper;

public class TopicFragment extends Fragment {

    public static TopicFragment newInstance(String topicUrl, String topicTitle, String anchor, String targetId, boolean viewSampleTopics, boolean showSearch) {
        Bundle args = new Bundle();
        args.putString("topicUrl", topicUrl);
        args.putString("topicTitle", topicTitle);
        args.putString("anchor", anchor);
        args.putString("targetId", targetId);
        args.putBoolean("VIEW_SAMPLE_TOPICS", viewSampleTopics);
        args.putBoolean("SHOW_SEARCH", showSearch);
        TopicFragment fragment = new TopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic, container, false);
        Bundle args = requireArguments();
        String topicUrl = args.getString("topicUrl");
        String topicTitle = args.getString("topicTitle");
        String anchor = args.getString("anchor");
        String targetId = args.getString("targetId");

        ((TextView) view.findViewById(R.id.txt_topic_title)).setText(topicTitle);
        WebView page = view.findViewById(R.id.web_view);
        page.getSettings().setAllowFileAccess(true);
        // With the anchor dosage, page.html loads as page.html#dosage. A null or empty anchor
        // loads the page alone.
        page.loadUrl(TextUtils.isEmpty(anchor) ? topicUrl : topicUrl + "#" + anchor);

        DatabaseHelper database = new DatabaseHelper(requireContext());
        // the history keeps the url relative to the edition's content folder
        String contentUrl = topicUrl.substring(topicUrl.lastIndexOf("/content/") + "/content".length());
        database.add(DatabaseHelper.HISTORY, new HistoryItem(topicTitle, contentUrl, targetId, anchor, null));

        // Favourites keep the full topicUrl, unlike history, and the note as typed, which may be
        // empty. Cancel saves nothing.
        view.findViewById(R.id.btn_add_favourite).setOnClickListener(v -> {
            EditText note = new EditText(requireContext());
            note.setHint(R.string.hint_note);
            new AlertDialog.Builder(requireContext()).setTitle(R.string.label_add_favourite).setView(note)
                    .setPositiveButton("OK", (dialog, which) ->
                            database.add(DatabaseHelper.FAVOURITES, new HistoryItem(topicTitle, topicUrl, targetId, anchor, note.getText().toString())))
                    .setNegativeButton("Cancel", null)
                    .show();
        });
        return view;
    }
}
