/*
 * Reads the title content kept under the app's files folder: manifest.json lists the titles and
 * the catalog, and each edition folder has an indices.json naming list files whose topic trees
 * point at pages in a content folder beside them. Every reader parses its file again with Gson on
 * each call. Most readers turn an unreadable file into null, an empty list or false. Edition paths
 * depend on the customer id and the purchased flag, so one call reads either the sample folder or
 * the customer's folder.
 */
package com.telbeza.lonestar.repository;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbeza.lonestar.repository.models.Catalog;
import com.telbeza.lonestar.repository.models.HierarchicalList;
import com.telbeza.lonestar.repository.models.Title;
import com.telbeza.lonestar.repository.models.Topic;
import com.telbeza.lonestar.repository.utils.FileUtils;
import com.telbeza.lonestar.repository.utils.TitleSchemaHelper;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SkyscapeTitleAPI {
    private final Context mContext;

    /**
     * Gson fills these from manifest.json by field name; a key absent from the file leaves its
     * field null.
     */
    private static class MainManifest {
        List<Title> titles;
        Catalog catalog;
    }

    public SkyscapeTitleAPI(Context context) {
        mContext = context;
    }

    public File getManifestFile() {
        return new File(TitleSchemaHelper.getTitlesPath(mContext), "manifest.json");
    }

    public File getCatalogFolder() {
        return new File(TitleSchemaHelper.getTitlesPath(mContext), "catalog");
    }

    /**
     * E.g. key LSR.ed5 gives titles/sample/LSR.ed5 for a sample user and
     * titles/<customerId>/LSR.ed5 once purchased.
     */
    public File getEditionFolder(String customerId, String productEditionKey, boolean isPurchasedUser) {
        return new File(TitleSchemaHelper.getTitleStorePath(mContext, customerId, isPurchasedUser), productEditionKey);
    }

    /**
     * Any IOException, a missing file included, becomes null, which each caller treats as no data.
     */
    private static <T> T read(File file, Type type) {
        try (Reader reader = new FileReader(file)) {
            return new Gson().fromJson(reader, type);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * productKey must be non-null; the first title with an equal key is returned.
     */
    public Title getTitle(String productKey) {
        MainManifest manifest = read(getManifestFile(), MainManifest.class);
        if (manifest != null) {
            for (Title title : manifest.titles) {
                if (productKey.equals(title.getProductKey())) {
                    return title;
                }
            }
        }
        return null;
    }

    public Catalog getCatalog() {
        MainManifest manifest = read(getManifestFile(), MainManifest.class);
        return manifest == null ? null : manifest.catalog;
    }

    /**
     * An empty catalog counts as available; a single absent image file makes the result false.
     */
    public boolean checkIfCatalogImagesAvailable() {
        Catalog catalog = getCatalog();
        if (catalog == null) {
            return false;
        }
        for (Catalog.Item item : catalog) {
            if (!new File(getCatalogFolder(), item.getImage()).exists()) {
                return false;
            }
        }
        return true;
    }

    public ArrayList<HierarchicalList> getHierarchicalList(String customerId, String productEditionKey, boolean isPurchasedUser) {
        File editionFolder = getEditionFolder(customerId, productEditionKey, isPurchasedUser);
        ArrayList<HierarchicalList> lists = read(new File(editionFolder, "indices.json"), new TypeToken<ArrayList<HierarchicalList>>() {}.getType());
        if (lists == null) {
            return new ArrayList<>();
        }
        for (HierarchicalList list : lists) {
            // Stores the full path so getTopics can open a list on its own, e.g. toc.json becomes
            // <edition folder>/toc.json.
            list.setPath(new File(editionFolder, list.getFileName()).getPath());
        }
        return lists;
    }

    // The entries of a list file, each knowing the content folder its url is relative to
    public static List<Topic> getTopics(HierarchicalList list) {
        File file = new File(list.getPath());
        List<Topic> topics = read(file, new TypeToken<List<Topic>>() {}.getType());
        // E.g. a list at .../LSR.ed5/toc.json gives every topic the content path
        // .../LSR.ed5/content.
        return topics == null ? new ArrayList<>() : setContentPath(topics, file.getParent() + "/content");
    }

    private static List<Topic> setContentPath(List<Topic> topics, String contentPath) {
        for (Topic topic : topics) {
            topic.setContentPath(contentPath);
            if (topic.getChildren() != null) {
                setContentPath(topic.getChildren(), contentPath);
            }
        }
        return topics;
    }

    /**
     * Parses list files in indices order until one holds the target, so a late match costs reading
     * every earlier list.
     */
    public Topic getTopic(String customerId, String productEditionKey, String targetId, boolean isPurchasedUser) {
        for (HierarchicalList list : getHierarchicalList(customerId, productEditionKey, isPurchasedUser)) {
            Topic topic = findTopic(getTopics(list), targetId);
            if (topic != null) {
                return topic;
            }
        }
        return null;
    }

    private static Topic findTopic(List<Topic> topics, String targetId) {
        for (Topic topic : topics) {
            // A match also needs a url; a matching node without one is passed over while its
            // children are still searched, depth first before later siblings.
            if (targetId.equals(topic.getTargetId()) && topic.getUrl() != null) {
                return topic;
            }
            Topic child = topic.getChildren() == null ? null : findTopic(topic.getChildren(), targetId);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    public Bitmap getTitleLogoFromContents(String customerId, String productEditionKey, boolean isPurchasedUser) {
        File logo = new File(getEditionFolder(customerId, productEditionKey, isPurchasedUser), "content/logo.png");
        return logo.exists() ? BitmapFactory.decodeFile(logo.getPath()) : null;
    }

    public File getReceiptFile(String customerId) {
        return new File(TitleSchemaHelper.getTitleStorePath(mContext, customerId, true), "receipt.json");
    }

    public Boolean checkIfReceiptAvailable(String customerId) {
        return getReceiptFile(customerId).exists();
    }

    public String[] getPurchaseDetailsFromReceipt(String customerId) {
        // Returns productId then edition, e.g. a receipt with edition ed5 yields ed5 at index 1;
        // absent keys give null entries.
        Map<String, String> receipt = read(getReceiptFile(customerId), Map.class);
        return new String[]{receipt.get("productId"), receipt.get("edition")};
    }

    public void deleteSampleContents() {
        // With the purchased flag false the customer id is ignored, so null is accepted and the
        // whole sample folder is deleted.
        FileUtils.delete(new File(TitleSchemaHelper.getTitleStorePath(mContext, null, false)));
    }
}
