/*
 * An edition id, compared with Title's current edition, and the long name PurchaseActivity shows
 * for it.
 */
package com.telbeza.lonestar.repository.models;

public class Edition {
    private String editionId;
    private String longDisplayName;

    public String getEditionId() {
        return editionId;
    }

    public String getLongDisplayName() {
        return longDisplayName;
    }
}
