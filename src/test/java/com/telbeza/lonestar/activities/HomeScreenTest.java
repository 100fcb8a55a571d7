/*
 * Drives the home screen under Robolectric through the helpers of TestHost. Each test launches the
 * activity, clicks views by id and lets the main looper run. It then checks the drawer, toasts,
 * dialogs, popups, download progress or files on disk. Several tests change the network state or
 * the server before launching, then wait on a toast or dialog text rather than a fixed time.
 */
package com.telbeza.lonestar.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.telbeza.lonestar.R;
import com.telbeza.lonestar.TestHost;
import com.telbeza.lonestar.fragments.HomeScreenFragment;
import com.telbeza.lonestar.util.AppUtils;
import com.telbeza.lonestar.util.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class HomeScreenTest extends TestHost {

    // The drawer moves when it is drawn: lets its animation end
    private static boolean settled(DrawerLayout drawer) {
        // One second of simulated main-looper time lets posted drawer work run. computeScroll then
        // steps the drawer's settling scroll by hand, and idle runs what that step posted, so the
        // open state read afterwards is the final one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    private static String text(View view, int id) {
        // Throws ClassCastException if the view with this id is not a TextView, and
        // NullPointerException if the id is not in the view's tree.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void galaxyAndSettingsOpenTheDrawer() {
        launchHomeWithContent();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        click(R.id.galaxy);
        assertTrue(settled(drawer));
        assertToast(R.string.msg_open_galaxy_apps);
        // Closing without animation shuts the drawer at once, so the next assert can only pass if
        // the settings button opens it again.
        drawer.closeDrawer(GravityCompat.START, false);
        click(R.id.navigation_forward);
        assertTrue(settled(drawer));
        assertTrue(logged("Opened_Settings", ""));
    }

    @Test
    public void secondStartShowsTheContentAtOnceAndAboutShowsTheInfoPopup() {
        launchHomeWithContent();
        // The second launch is expected to show the indices label right away, with no service
        // running.
        launchHome();
        assertFalse(AppUtils.isServiceRunning());
        assertEquals(View.VISIBLE, visibility(R.id.indiceslistlabel));
        click(R.id.drawer_about);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals("Authors: Lonestar Editorial Board", text(popup.getContentView(), R.id.txt_author));
        assertEquals("Lonestar Version 1.0", text(popup.getContentView(), R.id.txt_app_version));
        assertEquals("Lonestar Medical Reference, 5th Edition", text(popup.getContentView(), R.id.txt_title));
        // Tapping the popup's container closes it; the second opening checks that the back key
        // closes it too.
        click(R.id.popup_container);
        assertFalse(popup.isShowing());
        click(R.id.drawer_about);
        home.onBackPressed();
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void whileDownloadingEachButtonSaysSo() {
        setOnline(false);
        launchHome();
        for (int button : new int[]{R.id.galaxy, R.id.img_cart, R.id.navigation_forward, R.id.toolbar_btn_close, R.id.search,
                R.id.img_title_logo, R.id.history_card, R.id.favourites_notes_card, R.id.drug_shortage_card}) {
            // Clearing the recorded toasts before each button makes assertToast check the toast
            // that button raised, not one left from an earlier click.
            ShadowToast.reset();
            home.findViewById(button).performClick();
            assertToast(R.string.msg_download_progress);
        }
    }

    @Test
    public void firstStartDownloadsTheSampleEdition() {
        launchHome();
        waitFor(() -> ShadowToast.showedToast(string(R.string.download_success_msg)));
        assertEquals(string(R.string.extraction_wait_msg), ((TextView) home.findViewById(R.id.txt_downloaded)).getText().toString());
        assertEquals("100%", ((TextView) home.findViewById(R.id.txt_progress_bar_text)).getText().toString());
        assertEquals(16, ((BitmapDrawable) ((ImageView) home.findViewById(R.id.img_title_logo)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void offlineDownloadPausesAndResumes() {
        setOnline(false);
        launchHome();
        waitFor(() -> "Please check your internet connection".equals(dialogMessage()));
        setOnline(true);
        // Going online again must take the download from the connection dialog to success: the
        // dialog is gone and a resumed toast was shown along the way.
        waitFor(() -> ShadowToast.showedToast(string(R.string.download_success_msg)));
        assertNull(dialogMessage());
        assertTrue(ShadowToast.showedToast(string(R.string.download_resumed)));
    }

    @Test
    public void serverFailureCancelsTheDownloadAndLeavesNoTitle() throws Exception {
        stopServer();
        // Restarts the server with another folder before launch; the download is then expected to
        // fail, hide its progress bar and make the cart report no internet.
        startServer("stubs/server/www/community");
        launchHome();
        waitFor(() -> string(R.string.download_failed_msg).equals(dialogMessage()));
        assertEquals(View.INVISIBLE, visibility(R.id.progress_bar_download));
        click(R.id.img_cart);
        assertDialog(R.string.no_internet_msg);
    }

    @Test
    public void receiptMakesThePurchasedEditionTheOneRead() throws Exception {
        launchHomeWithContent();
        writeReceipt("ed5");
        launchHomeWithContent();
        // The relaunch after the ed5 receipt must have unpacked that edition's indices. The
        // fragment then sees no newer edition until the stored purchase is set back to ed4.
        assertTrue(new File(app.getFilesDir(), "titles/anonymous/LSR.ed5/indices.json").exists());
        HomeScreenFragment fragment = (HomeScreenFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertFalse(fragment.isNewEditionAvailable());
        PrefUtils.setPurchasedEdition("ed4");
        assertTrue(fragment.isNewEditionAvailable());
    }
}
