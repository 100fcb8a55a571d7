package com.telbeza.lonestar.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.telbeza.lonestar.R;
import com.telbeza.lonestar.TestHost;
import com.telbeza.lonestar.util.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HomeScreenTest extends TestHost {

    @Test
    public void galaxyAndSettingsOpenTheDrawer() {
        HomeActivity activity = launchHomeWithContent();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.galaxy).performClick();
        assertTrue(settled(drawer));
        assertEquals(string(R.string.msg_open_galaxy_apps), ShadowToast.getTextOfLatestToast());

        drawer.closeDrawers();
        assertFalse(settled(drawer));
        activity.findViewById(R.id.navigation_forward).performClick();
        assertTrue(settled(drawer));
        assertTrue(logged("Opened_Settings"));
    }

    // The drawer moves when it is drawn: lets its animation end
    private static boolean settled(DrawerLayout drawer) {
        shadowOf(drawer.getHandler().getLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void aboutShowsTheInfoPopupUntilTappedOrBack() {
        HomeActivity activity = launchHomeWithContent();
        activity.findViewById(R.id.drawer_about).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View info = popup.getContentView();
        assertEquals("Authors: Lonestar Editorial Board", ((TextView) info.findViewById(R.id.txt_author)).getText().toString());
        assertEquals("Lonestar Version 1.0", ((TextView) info.findViewById(R.id.txt_app_version)).getText().toString());
        activity.findViewById(R.id.popup_container).performClick();
        assertFalse(popup.isShowing());

        activity.findViewById(R.id.drawer_about).performClick();
        activity.onBackPressed();
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void whileDownloadingEachButtonSaysSo() {
        setOnline(false);
        HomeActivity activity = launchHome();
        assertTrue(AppUtils.isServiceRunning());
        int[] buttons = {R.id.galaxy, R.id.img_cart, R.id.navigation_forward, R.id.toolbar_btn_close, R.id.search, R.id.img_title_logo,
                R.id.history_card, R.id.favourites_notes_card, R.id.drug_shortage_card};
        for (int button : buttons) {
            ShadowToast.reset();
            activity.findViewById(button).performClick();
            assertEquals(string(R.string.msg_download_progress), ShadowToast.getTextOfLatestToast());
        }
    }
}
