/*
 * A bound service that runs one download at a time on its own thread. It fetches the manifest,
 * each catalog image, then the edition zip, which it extracts into the edition folder. Progress
 * reaches the UI only as actions on a BaseFragment handed to the events consumer, which
 * HomeActivity replays on the UI thread. The static sDownloading flag keeps a second download from
 * starting, across service instances. fetch restarts a file whenever it fails while offline.
 */
package com.telbeza.lonestar.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.telbeza.lonestar.R;
import com.telbeza.lonestar.fragments.BaseFragment;
import com.telbeza.lonestar.managers.DataManager;
import com.telbeza.lonestar.repository.SkyscapeTitleAPI;
import com.telbeza.lonestar.repository.models.Catalog;
import com.telbeza.lonestar.util.ConnectionDetector;
import com.telbeza.lonestar.util.PrefUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// Downloads the title's content from the vendor's server and owns the SkyscapeTitleAPI that reads it
public class TitleService extends Service {
    /**
     * volatile because the worker thread clears it while the main thread reads it.
     */
    private static volatile boolean sDownloading;
    private SkyscapeTitleAPI mTitleAPI;
    private Consumer<Consumer<BaseFragment>> mEvents;

    public class LocalBinder extends Binder {
        public TitleService getService() {
            return TitleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Created on bind, so getTitleAPI returns null until a client has bound.
        mTitleAPI = new SkyscapeTitleAPI(getApplicationContext());
        return new LocalBinder();
    }

    public SkyscapeTitleAPI getTitleAPI() {
        return mTitleAPI;
    }

    public static boolean isDownloading() {
        return sDownloading;
    }

    // The manifest, the catalog images, then the edition the user reads; each event goes to events
    public void downloadContent(Consumer<Consumer<BaseFragment>> events) {
        // A call made during a download returns here, so the first caller's events consumer stays
        // in use.
        if (sDownloading) {
            return;
        }
        sDownloading = true;
        mEvents = events;
        new Thread(() -> {
            try {
                download();
                // The flag is cleared before completion or cancelDownload is sent, so a fragment
                // reacting to either may start a new download.
                sDownloading = false;
                mEvents.accept(fragment -> {
                    fragment.extractionCompleted();
                    fragment.updateHomescreenTitleLogo();
                });
            } catch (Exception e) {
                Log.e("TitleService", "Download failed", e);
                sDownloading = false;
                mEvents.accept(BaseFragment::cancelDownload);
            }
        }).start();
    }

    private void download() throws IOException {
        String serverUrl = getString(R.string.server_url);
        String productKey = getString(R.string.product_key_name);
        fetch(serverUrl + "manifest.json", mTitleAPI.getManifestFile(), false);
        // Sent once the manifest is written and before the catalog images load.
        long timestamp = System.currentTimeMillis();
        mEvents.accept(fragment -> fragment.titleContentChanged(timestamp));
        for (Catalog.Item item : mTitleAPI.getCatalog()) {
            fetch(serverUrl + "catalog/" + item.getImage(), new File(mTitleAPI.getCatalogFolder(), item.getImage()), false);
        }

        // A purchased user gets the edition from PrefUtils.getPurchasedEdition, others get the
        // title's sample edition. Product key p and edition e fetch titles/p.e.zip into the cache
        // folder.
        boolean isPurchasedUser = DataManager.getInstance(this).isPurchasedUser();
        String edition = isPurchasedUser ? PrefUtils.getPurchasedEdition() : mTitleAPI.getTitle(productKey).getSample();
        String productEditionKey = productKey + "." + edition;
        File zip = new File(getCacheDir(), productEditionKey + ".zip");
        fetch(serverUrl + "titles/" + productEditionKey + ".zip", zip, true);
        mEvents.accept(BaseFragment::showExtractionStartMessage);
        File folder = mTitleAPI.getEditionFolder(PrefUtils.getSkyscapeCustomerId(), productEditionKey, isPurchasedUser);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    in.transferTo(out);
                }
                // Sent after every entry, so a large zip sends many of these messages.
                mEvents.accept(BaseFragment::showExtractionWaitMessage);
            }
        }
        // Reached only after a full extraction. A failed run leaves the zip in place, and the next
        // fetch overwrites it.
        zip.delete();
    }

    // When the connection drops, waits until it is back and fetches the file again
    private void fetch(String url, File file, boolean showProgress) throws IOException {
        while (true) {
            // When offline, downloadPaused goes out once, the thread polls every 200 ms until
            // connected, and then downloadResumed is sent. An interrupt ends the download as an
            // IOException.
            if (!ConnectionDetector.isConnected()) {
                mEvents.accept(BaseFragment::downloadPaused);
                while (!ConnectionDetector.isConnected()) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
                mEvents.accept(BaseFragment::downloadResumed);
            }
            try {
                // Each pass restarts the file from its first byte, overwriting any partial copy.
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException(url + ": HTTP " + connection.getResponseCode());
                }
                long length = connection.getContentLengthLong();
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        // Checked after every read, so a drop mid-transfer aborts this pass and
                        // the catch below retries it.
                        if (!ConnectionDetector.isConnected()) {
                            throw new IOException("Connection lost");
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        if (showProgress) {
                            // Percent of the expected length: 4,096,000 of 8,192,000 bytes gives
                            // 50. An event goes out after every read, not only when the number
                            // changes.
                            int progress = (int) (done * 100 / length);
                            mEvents.accept(fragment -> fragment.updateProgress(progress));
                        }
                    }
                }
                return;
            } catch (IOException e) {
                // A failure while still online is a real failure and ends the download. A failure
                // while offline sends the loop back to wait and fetch again. A non-200 status is
                // handled the same way.
                if (ConnectionDetector.isConnected()) {
                    throw e;
                }
            }
        }
    }
}
