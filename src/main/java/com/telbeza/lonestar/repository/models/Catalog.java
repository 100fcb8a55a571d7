/*
 * List of catalog items. Each image is a file name that TitleService downloads into the catalog
 * folder, where PurchaseActivity loads it.
 */
package com.telbeza.lonestar.repository.models;

import java.util.ArrayList;

public class Catalog extends ArrayList<Catalog.Item> {

    public static class Item {
        private String name;
        private String image;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
