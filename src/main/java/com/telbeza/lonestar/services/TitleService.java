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
import com.telbeza.lonestar.repository.models.Title;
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
import java.util.function.IntConsumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// Downloads the title's content from the vendor's server and owns the SkyscapeTitleAPI that reads it
public class TitleService extends Service {
    private static final String TAG = "TitleService";
    private static volatile boolean sDownloading;
    private final IBinder mBinder = new LocalBinder();
    private SkyscapeTitleAPI mTitleAPI;
    private Consumer<Consumer<BaseFragment>> mEvents;

    public class LocalBinder extends Binder {
        public TitleService getService() {
            return TitleService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTitleAPI = new SkyscapeTitleAPI(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public SkyscapeTitleAPI getTitleAPI() {
        return mTitleAPI;
    }

    public static boolean isDownloading() {
        return sDownloading;
    }

    // Downloads the main manifest, the catalog images and the edition the user reads; each event goes to events
    public void downloadContent(Consumer<Consumer<BaseFragment>> events) {
        if (sDownloading) {
            return;
        }
        sDownloading = true;
        mEvents = events;
        new Thread(() -> {
            try {
                download();
                sDownloading = false;
                mEvents.accept(BaseFragment::extractionCompleted);
                mEvents.accept(BaseFragment::updateHomescreenTitleLogo);
            } catch (Exception e) {
                Log.e(TAG, "Download failed", e);
                sDownloading = false;
                mEvents.accept(BaseFragment::cancelDownload);
            }
        }).start();
    }

    private void download() throws IOException {
        String serverUrl = getString(R.string.server_url);
        String productKey = getString(R.string.product_key_name);
        fetch(serverUrl + "manifest.json", mTitleAPI.getManifestFile(), null);
        long timestamp = System.currentTimeMillis();
        mEvents.accept(fragment -> fragment.titleContentChanged(timestamp));

        Catalog catalog = mTitleAPI.getCatalog();
        if (catalog != null) {
            for (Catalog.Item item : catalog) {
                fetch(serverUrl + "catalog/" + item.getImage(), new File(mTitleAPI.getCatalogFolder(), item.getImage()), null);
            }
        }

        Title title = mTitleAPI.getTitle(productKey);
        boolean isPurchasedUser = DataManager.getInstance(this).isPurchasedUser();
        String productEditionKey = productKey + "." + (isPurchasedUser ? PrefUtils.getPurchasedEdition() : title.getSample());
        File zip = new File(getCacheDir(), productEditionKey + ".zip");
        fetch(serverUrl + "titles/" + productEditionKey + ".zip", zip,
                progress -> mEvents.accept(fragment -> fragment.updateProgress(progress)));

        mEvents.accept(BaseFragment::showExtractionStartMessage);
        extract(zip, mTitleAPI.getEditionFolder(PrefUtils.getSkyscapeCustomerId(), productEditionKey, isPurchasedUser));
        zip.delete();
    }

    // Fetches url into file; when the connection drops it pauses until it is back and starts the file again
    private void fetch(String url, File file, IntConsumer progress) throws IOException {
        while (true) {
            waitForConnection();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                long length = connection.getContentLengthLong();
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (!ConnectionDetector.isConnected()) {
                            throw new IOException("Connection lost");
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        if (progress != null && length > 0) {
                            progress.accept((int) (done * 100 / length));
                        }
                    }
                }
                return;
            } catch (IOException e) {
                if (ConnectionDetector.isConnected()) {
                    throw e;
                }
            }
        }
    }

    private void waitForConnection() {
        if (ConnectionDetector.isConnected()) {
            return;
        }
        mEvents.accept(BaseFragment::downloadPaused);
        while (!ConnectionDetector.isConnected()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        }
        mEvents.accept(BaseFragment::downloadResumed);
    }

    private void extract(File zip, File folder) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            boolean waitShown = false;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    in.transferTo(out);
                }
                if (!waitShown) {
                    mEvents.accept(BaseFragment::showExtractionWaitMessage);
                    waitShown = true;
                }
            }
        }
    }
}
