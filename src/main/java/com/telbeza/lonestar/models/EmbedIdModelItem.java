/*
 * Item of the community embed_ids response, pairing a product key with an embed id.
 */
package com.telbeza.lonestar.models;

public class EmbedIdModelItem {
    private String productKey;
    private String embedId;

    public String getProductKey() {
        return productKey;
    }

    public String getEmbedId() {
        return embedId;
    }
}
