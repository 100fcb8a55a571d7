/*
 * Immutable record of a visited or favourite topic. TopicFragment stores history with a URL
 * relative to the content folder and no note. It stores favourites with the full URL and the typed
 * note.
 */
package com.telbeza.lonestar.models;

public class HistoryItem {
    private final String topicTitle;
    private final String topicURL;
    private final String targetId;
    private final String anchor;
    private final String note;

    public HistoryItem(String topicTitle, String topicURL, String targetId, String anchor, String note) {
        this.topicTitle = topicTitle;
        this.topicURL = topicURL;
        this.targetId = targetId;
        this.anchor = anchor;
        this.note = note;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getTopicURL() {
        return topicURL;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getAnchor() {
        return anchor;
    }

    public String getNote() {
        return note;
    }
}
