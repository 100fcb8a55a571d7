package com.telbeza.lonestar.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.lonestar.R;
import com.telbeza.lonestar.TestHost;
import com.telbeza.lonestar.fragments.HomeScreenFragment;
import com.telbeza.lonestar.managers.DataManager;
import com.telbeza.lonestar.util.AppUtils;
import com.telbeza.lonestar.util.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class TitleContentTest extends TestHost {

    @Test
    public void firstStartDownloadsTheSampleEditionAndShowsIt() {
        HomeActivity activity = launchHome();
        TextView message = activity.findViewById(R.id.txt_downloaded), percent = activity.findViewById(R.id.txt_progress_bar_text);
        Set<String> shown = new HashSet<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        waitFor(() -> {
            while (!looper.isIdle()) {
                looper.runOneTask();
                shown.add(message.getText() + " | " + percent.getText());
            }
            return ShadowToast.showedToast(string(R.string.download_success_msg));
        });
        assertTrue(shown.contains("Downloading 100% | 100%"));
        assertTrue(shown.contains(string(R.string.extraction_start_msg) + " | 100%"));
        assertTrue(shown.contains(string(R.string.extraction_wait_msg) + " | 100%"));
        assertEquals(View.INVISIBLE, percent.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indiceslistlabel).getVisibility());
        RecyclerView indices = activity.findViewById(R.id.indices_list);
        indices.layout(0, 0, 300, 300);
        assertEquals("Main Index", ((TextView) indices.getChildAt(1)).getText().toString());
        assertEquals(16, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_title_logo)).getDrawable()).getBitmap().getWidth());
        activity.findViewById(R.id.drawer_about).performClick();
        TextView edition = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.txt_title);
        assertEquals("Lonestar Medical Reference, 5th Edition", edition.getText().toString());
    }

    @Test
    public void offlineDownloadPausesAndResumes() {
        setOnline(false);
        launchHome();
        waitFor(() -> "Please check your internet connection".equals(dialogMessage()));
        setOnline(true);
        waitFor(() -> ShadowToast.showedToast(string(R.string.download_success_msg)));
        assertNull(dialogMessage());
        assertTrue(ShadowToast.showedToast(string(R.string.download_resumed)));
    }

    @Test
    public void serverFailureCancelsTheDownload() throws Exception {
        stopServer();
        startServer("stubs/server/www/community");
        HomeActivity activity = launchHome();
        waitFor(() -> string(R.string.download_failed_msg).equals(dialogMessage()));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar_download).getVisibility());
        assertFalse(AppUtils.checkIfIndexListExists(activity));
    }

    @Test
    public void secondStartShowsTheContentOnDisk() {
        launchHomeWithContent();
        HomeActivity activity = launchHome();
        assertFalse(AppUtils.isServiceRunning());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.indices_list)).getAdapter().getItemCount());
    }

    @Test
    public void receiptMakesThePurchasedEditionTheOneRead() throws Exception {
        launchHomeWithContent();
        writeReceipt("ed5");
        HomeActivity activity = launchHomeWithContent();
        assertTrue(DataManager.getInstance(app).isPurchasedUser());
        assertEquals("ed5", PrefUtils.getPurchasedEdition());
        assertTrue(new File(app.getFilesDir(), "titles/anonymous/LSR.ed5/indices.json").exists());
        HomeScreenFragment home = (HomeScreenFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertFalse(home.isNewEditionAvailable());
        PrefUtils.setPurchasedEdition("ed4");
        assertTrue(home.isNewEditionAvailable());
    }
}
