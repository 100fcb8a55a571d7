/*
 * Gson model of one node of a topic tree, plus a transient content folder that Gson never fills;
 * setContentPath must run before getTopicUrl.
 */
package com.telbeza.lonestar.repository.models;

import java.util.List;

public class Topic {
    private String title;
    private String url;
    private String anchor;
    private String targetId;
    private List<Topic> children;
    private transient String contentPath;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getAnchor() {
        return anchor;
    }

    public String getTargetId() {
        return targetId;
    }

    public List<Topic> getChildren() {
        return children;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public String getTopicUrl() {
        return "file://" + contentPath + "/" + url;
    }

    @Override
    public String toString() {
        return title;
    }
}
