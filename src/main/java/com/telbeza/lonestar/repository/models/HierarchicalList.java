/*
 * Names one index list by file name, display name and path. It is Serializable so
 * SplitScreenActivity can receive it as an intent extra.
 */
package com.telbeza.lonestar.repository.models;

import java.io.Serializable;

public class HierarchicalList implements Serializable {
    private String fileName;
    private String displayName;
    private String path;

    public String getFileName() {
        return fileName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
