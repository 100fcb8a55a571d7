/*
 * Browses the topic tree of the HierarchicalList passed in the intent, one level at a time, and
 * opens a chosen page beside the list in topic_container. mLevels is a stack of levels: a topic
 * with children pushes them, back pops one, and the list shows the top level filtered by the
 * optional search field. TopicFragment receives the intent's VIEW_SAMPLE_TOPICS and SHOW_SEARCH
 * flags.
 */
package com.telbeza.lonestar.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.telbeza.lonestar.R;
import com.telbeza.lonestar.fragments.TopicFragment;
import com.telbeza.lonestar.repository.SkyscapeTitleAPI;
import com.telbeza.lonestar.repository.models.HierarchicalList;
import com.telbeza.lonestar.repository.models.Topic;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class SplitScreenActivity extends BaseActivity {
    /**
     * Never empty after onCreate, since onBackPressed pops only while more than one level remains,
     * leaving the root level in place.
     */
    private final Deque<List<Topic>> mLevels = new ArrayDeque<>();
    private ArrayAdapter<Topic> mAdapter;
    private EditText mSearchField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_screen);
        HierarchicalList hierarchicalList = (HierarchicalList) getIntent().getSerializableExtra("HIERARCHICAL_LIST");

        mAdapter = new ArrayAdapter<>(this, R.layout.list_item, R.id.txt_item, new ArrayList<>());
        ListView list = findViewById(R.id.list_entries);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, i, id) -> openEntry(mAdapter.getItem(i)));

        mSearchField = findViewById(R.id.search_field);
        if (getIntent().getBooleanExtra("SHOW_SEARCH", false)) {
            mSearchField.setVisibility(View.VISIBLE);
            mSearchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit refilters the top level. The other two callbacks have nothing to
                    // do but are required by TextWatcher.
                    showLevel();
                }
            });
        }
        mLevels.push(SkyscapeTitleAPI.getTopics(hierarchicalList));
        showLevel();
    }

    private void showLevel() {
        // The field exists even when hidden, and its text then stays empty, which matches every
        // title. Matching is a case-insensitive substring test: the query card keeps Cardiac
        // Arrest.
        String query = mSearchField.getText().toString().trim().toLowerCase();
        mAdapter.clear();
        for (Topic topic : mLevels.peek()) {
            if (topic.getTitle().toLowerCase().contains(query)) {
                mAdapter.add(topic);
            }
        }
    }

    private void openEntry(Topic topic) {
        if (topic.getChildren() != null) {
            mLevels.push(topic.getChildren());
            // With search shown, setText fires the watcher, so the list refreshes twice. The
            // direct call is what refreshes it when no watcher was added.
            mSearchField.setText("");
            showLevel();
        } else if (topic.getUrl() != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.topic_container,
                    TopicFragment.newInstance(topic.getTopicUrl(), topic.getTitle(), topic.getAnchor(), topic.getTargetId(),
                    getIntent().getBooleanExtra("VIEW_SAMPLE_TOPICS", false), getIntent().getBooleanExtra("SHOW_SEARCH", false))).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (mLevels.size() > 1) {
            mLevels.pop();
            showLevel();
        } else {
            super.onBackPressed();
        }
    }
}
