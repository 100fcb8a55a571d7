/*
 * Product data: key, SKU, sample edition, current edition, all editions and feature flags.
 * PurchaseActivity buys the SKU and names the current edition. TitleService downloads the sample
 * edition, as productKey.sample, for a user without a receipt.
 */
package com.telbeza.lonestar.repository.models;

import java.util.List;

public class Title {
    private String productKey;
    private String sku;
    private String sample;
    private String currentEdition;
    private List<Edition> editions;
    private boolean communityEnabled;
    private boolean drugShortageEnabled;
    private boolean queriousEnabled;

    public String getProductKey() {
        return productKey;
    }

    public String getSKU() {
        return sku;
    }

    public String getSample() {
        return sample;
    }

    public String getCurrentEdition() {
        return currentEdition;
    }

    public List<Edition> getEditions() {
        return editions;
    }

    public boolean isCommunityEnabled() {
        return communityEnabled;
    }

    public boolean isDrugShortageEnabled() {
        return drugShortageEnabled;
    }

    public boolean isQueriousEnabled() {
        return queriousEnabled;
    }
}
