/*
 * Purchase screen for the title held in BaseActivity's static fields. It can list the catalog,
 * shows the current edition's name, and offers buying or viewing sample topics. A purchase is
 * stored as a JSON receipt file before the activity finishes with RESULT_OK. The sample button
 * instead finishes with RESULT_OK and a view_sample_topics extra.
 */
package com.telbeza.lonestar.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.google.gson.Gson;
import com.telbeza.lonestar.R;
import com.telbeza.lonestar.repository.SkyscapeTitleAPI;
import com.telbeza.lonestar.repository.models.Catalog;
import com.telbeza.lonestar.repository.models.Edition;
import com.telbeza.lonestar.util.PrefUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public class PurchaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        // The carousel shows only when the caller sets show_carousel.
        // showInAppOrSubscriptionExpiredDialog sets it to false.
        if (getIntent().getBooleanExtra("show_carousel", false)) {
            findViewById(R.id.catalog_carousel).setVisibility(View.VISIBLE);
            LinearLayout items = findViewById(R.id.catalog_items);
            File catalogFolder = new SkyscapeTitleAPI(this).getCatalogFolder();
            // Reads the static catalog, which must already be loaded. An image file that is
            // missing or unreadable gives a null drawable, so the entry shows its name alone.
            for (Catalog.Item item : catalog) {
                TextView entry = new TextView(this);
                entry.setText(item.getName());
                entry.setCompoundDrawablesWithIntrinsicBounds(null, Drawable.createFromPath(new File(catalogFolder, item.getImage()).getPath()), null, null);
                items.addView(entry);
            }
        }
        // When no edition id matches the current edition, the label keeps its layout text.
        for (Edition edition : title.getEditions()) {
            if (edition.getEditionId().equals(title.getCurrentEdition())) {
                ((TextView) findViewById(R.id.txt_edition)).setText(edition.getLongDisplayName());
            }
        }
        findViewById(R.id.btn_buy).setOnClickListener(v -> buy());
        findViewById(R.id.btn_view_sample_topics).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("view_sample_topics", true));
            finish();
        });
    }

    private void buy() {
        if (!new BillingClient().purchase(title.getSKU())) {
            Toast.makeText(this, R.string.purchase_not_completed, Toast.LENGTH_LONG).show();
            return;
        }
        // The purchase is recorded as the customer's receipt; HomeActivity's receipt sync reads it
        File receipt = new SkyscapeTitleAPI(this).getReceiptFile(PrefUtils.getSkyscapeCustomerId());
        // FileWriter does not create folders, so the receipt's parent folder is made first.
        receipt.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(receipt)) {
            // Map.of rejects null values, so a title lacking an SKU or current edition throws here
            // instead of writing a receipt.
            writer.write(new Gson().toJson(Map.of("productId", title.getSKU(), "edition", title.getCurrentEdition())));
        } catch (IOException e) {
            Toast.makeText(this, R.string.purchase_not_completed, Toast.LENGTH_LONG).show();
            return;
        }
        setResult(RESULT_OK);
        finish();
    }
}
