/*
 * Exercises the home screen end to end against the served content. Each test launches HomeActivity
 * until the sample indices show, then clicks cards, index rows and toolbar buttons. It checks the
 * started intents, dialogs, toasts, analytics logs and loaded pages. Tests change files under the
 * app's files folder, the network state, preferences and the test billing flag to reach other
 * branches. Several relaunch the activity to see what persists. Helpers bind index rows by hand,
 * open history entries from the popup list and read the page a web fragment loaded.
 */
package com.telbeza.lonestar.activities;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.begenuin.sdk.ui.customview.embed.CarouselEmbedView;
import com.google.firebase.messaging.RemoteMessage;
import com.telbeza.lonestar.R;
import com.telbeza.lonestar.TestHost;
import com.telbeza.lonestar.managers.DataManager;
import com.telbeza.lonestar.models.HistoryItem;
import com.telbeza.lonestar.repository.models.HierarchicalList;
import com.telbeza.lonestar.repository.utils.FileUtils;
import com.telbeza.lonestar.services.NotificationService;
import com.telbeza.lonestar.util.DatabaseHelper;
import com.telbeza.lonestar.util.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public class HomeFeaturesTest extends TestHost {
    /**
     * Name of the list file carried by the intent's HIERARCHICAL_LIST extra, e.g. toc.json.
     */
    private static String list(Intent intent) {
        return ((HierarchicalList) intent.getSerializableExtra("HIERARCHICAL_LIST")).getFileName();
    }

    /**
     * Creates and binds a row outside layout, so a click works even when the RecyclerView has laid
     * out no children; view type 0 is used for every position.
     */
    private void clickIndex(int position) {
        RecyclerView indices = home.findViewById(R.id.indices_list);
        RecyclerView.ViewHolder item = indices.getAdapter().createViewHolder(indices, 0);
        indices.getAdapter().bindViewHolder(item, position);
        item.itemView.performClick();
    }

    /**
     * Opens the history popup, clicks the row and returns the list's item at that position for
     * comparison.
     */
    private Object clickHistory(int position) {
        click(R.id.history_card);
        ListView history = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list_index_entry);
        shadowOf(history).performItemClick(position);
        idle();
        return history.getItemAtPosition(position);
    }

    /**
     * The view is fetched before popBackStackImmediate removes the fragment holding it; the pop
     * also leaves home ready for the next step.
     */
    private String shownTopic() {
        WebView page = home.findViewById(R.id.web_view);
        home.getSupportFragmentManager().popBackStackImmediate();
        return shadowOf(page).getLastLoadedUrl();
    }

    /**
     * Row 1 opens Main Index.json, the logo opens toc.json, and a result carrying selected_index
     * Main Index opens that same list.
     */
    @Test
    public void indexLogoAndResultsOpenTheirLists() {
        launchHomeWithContent();
        clickIndex(1);
        assertEquals("Main Index.json", list(started()));
        assertEquals("toc.json", list(started(R.id.img_title_logo)));
        home.onActivityResult(5, RESULT_OK, new Intent().putExtra("selected_index", "Main Index"));
        assertEquals("Main Index.json", list(started()));
    }

    /**
     * With the sample folder deleted, an index click and search both report missing content.
     * Offline, the index click asks for a connection instead. After onActivityResult with request
     * code 2, a further click only toasts that a download is in progress.
     */
    @Test
    public void withoutContentIndexAndSearchSayWhy() {
        launchHomeWithContent();
        FileUtils.delete(new File(app.getFilesDir(), "titles/sample"));
        clickIndex(0);
        assertDialog(R.string.content_not_available_msg);
        click(R.id.search);
        assertEquals("No Content Available", dialogMessage());
        setOnline(false);
        clickIndex(0);
        assertDialog(R.string.message_connect_internet);
        home.onActivityResult(2, RESULT_OK, null);
        clickIndex(0);
        assertToast(R.string.msg_download_progress);
    }

    /**
     * Typing ch into search leaves only Chest Pain; with no history yet, the history card only
     * toasts.
     */
    @Test
    public void searchListLevelsAndTopicsOfASampleUser() {
        launchHomeWithContent();
        SplitScreenActivity search = Robolectric.buildActivity(SplitScreenActivity.class, started(R.id.search)).setup().get();
        ((EditText) search.findViewById(R.id.search_field)).setText("ch");
        ListView found = search.findViewById(R.id.list_entries);
        assertEquals(1, found.getCount());
        assertEquals("Chest Pain", found.getItemAtPosition(0).toString());

        click(R.id.history_card);
        assertToast(R.string.message_no_history);
        clickIndex(0);
        SplitScreenActivity split = Robolectric.buildActivity(SplitScreenActivity.class, started()).setup().get();
        ListView list = split.findViewById(R.id.list_entries);
        shadowOf(list).performItemClick(0);
        split.onBackPressed();
        // After row 0 and a back press, the list's row 1 reads Asthma; rows 0 then 1 load
        // heart_failure.html from the sample folder with its treatment anchor.
        assertEquals("Asthma", list.getItemAtPosition(1).toString());
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        idle();
        assertTrue(shadowOf((WebView) split.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/sample/LSR.ed5/content/heart_failure.html#treatment"));

        // The viewed page now heads the history, yet for a sample user opening it shows the
        // expired dialog, and so does the bottom bar's close button.
        assertEquals("Heart Failure", clickHistory(0));
        assertDialog(R.string.expired_msg);
        click(R.id.toolbar_btn_close);
        assertDialog(R.string.expired_msg);
    }

    /**
     * A receipt makes the relaunched home treat the user as purchased, so pages come from the
     * titles/anonymous folder rather than titles/sample.
     */
    @Test
    public void historyAndFavouritesOfAPurchasedUser() throws Exception {
        launchHomeWithContent();
        writeReceipt("ed5");
        launchHomeWithContent();
        DatabaseHelper database = new DatabaseHelper(app);
        database.add(DatabaseHelper.HISTORY, new HistoryItem("Missing", "/missing.html", null, null, null));
        database.add(DatabaseHelper.HISTORY, new HistoryItem("Asthma", "/asthma.html", null, null, null));
        database.add(DatabaseHelper.HISTORY, new HistoryItem("Chest Pain", "/x.html", "t-chest-pain", null, null));
        // Row 1 opens Asthma's page from the customer's edition folder; row 2 only toasts that the
        // topic is unavailable.
        clickHistory(1);
        assertTrue(shownTopic().endsWith("/titles/anonymous/LSR.ed5/content/asthma.html"));
        clickHistory(2);
        assertToast(R.string.message_topic_not_available);

        // Row 1 now shows chest_pain.html, not the stored /x.html; the favourite keeps the typed
        // note and is listed as title, newline, note.
        clickHistory(1);
        click(R.id.btn_add_favourite);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("check troponin");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(shownTopic().endsWith("/content/chest_pain.html"));
        click(R.id.toolbar_btn_close);
        idle();
        // The favourites fragment's root view is the list itself, so requireView is cast directly.
        ListView favourites = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        assertEquals("Chest Pain\ncheck troponin", favourites.getItemAtPosition(0));
    }

    private PurchaseActivity purchase(Intent intent) {
        return Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
    }

    /**
     * In this dialog the purchase choice is the negative button.
     */
    private void clickPurchaseInDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /**
     * The cart opens purchase with show_carousel true and logs its source, and the catalog's
     * second child shows the guide's name. Removing one catalog image, then the manifest, turns
     * the flag false from the drawer and the cart alike.
     */
    @Test
    public void cartShowsTheCatalogWhenItsImagesAreOnDisk() {
        launchHomeWithContent();
        Intent intent = started(R.id.img_cart);
        assertTrue(intent.getBooleanExtra("show_carousel", false));
        assertTrue(logged("Opened_Purchase_Screen", "Source=Home"));
        ViewGroup items = purchase(intent).findViewById(R.id.catalog_items);
        assertEquals("Lonestar Drug Guide", ((TextView) items.getChildAt(1)).getText().toString());
        new File(app.getFilesDir(), "titles/catalog/lonestar.png").delete();
        assertFalse(started(R.id.drawer_purchase).getBooleanExtra("show_carousel", true));
        new File(app.getFilesDir(), "titles/manifest.json").delete();
        assertFalse(started(R.id.img_cart).getBooleanExtra("show_carousel", true));
    }

    /**
     * View sample topics returns a result that home answers by opening toc.json in sample mode.
     * Buying toasts and keeps the screen open while the test billing flag is off. With the flag
     * on, the result starts a download into the customer folder and isPurchasedUser becomes true.
     */
    @Test
    public void sampleTopicsAndBuy() throws Exception {
        launchHomeWithContent();
        PurchaseActivity purchase = purchase(started(R.id.img_cart));
        purchase.findViewById(R.id.btn_view_sample_topics).performClick();
        shadowOf(home).receiveResult(purchase.getIntent(), RESULT_OK, shadowOf(purchase).getResultIntent());
        Intent intent = started();
        assertEquals("toc.json", list(intent));
        assertTrue(intent.getBooleanExtra("VIEW_SAMPLE_TOPICS", false));

        purchase = purchase(started(R.id.img_cart));
        purchase.findViewById(R.id.btn_buy).performClick();
        assertToast(R.string.purchase_not_completed);
        assertFalse(purchase.isFinishing());
        BillingClient.setPaidForTest(true);
        purchase.findViewById(R.id.btn_buy).performClick();
        shadowOf(home).receiveResult(purchase.getIntent(), shadowOf(purchase).getResultCode(), null);
        waitFor(() -> new File(app.getFilesDir(), "titles/anonymous/LSR.ed5/indices.json").exists());
        assertTrue(DataManager.getInstance(app).isPurchasedUser());
    }

    /**
     * Both web cards open their pages and log their events. Turning every true in manifest.json
     * into false, clearing the static title so it is read again, and relaunching hides the drug
     * shortage and querious cards, and after a second's pause the community card too.
     */
    @Test
    public void webCardsOpenTheirPagesWhileTheirFlagsAreOn() throws Exception {
        launchHomeWithContent();
        assertTrue(started(R.id.favourites_notes_card).getStringExtra("web_view_url").startsWith("https://medbeats.vendor.example/"));
        assertTrue(logged("Opened_MedBeats", ""));
        assertTrue(started(R.id.drug_shortage_card).getStringExtra("web_view_url").startsWith("https://druginfo.vendor.example/"));
        assertTrue(logged("Opened_Drug_Shortage", "productKey=com.telbeza.lonestar.lsr"));

        Path manifest = app.getFilesDir().toPath().resolve("titles/manifest.json");
        Files.writeString(manifest, Files.readString(manifest).replace("true", "false"));
        BaseActivity.title = null;
        launchHome();
        assertEquals(View.GONE, visibility(R.id.drug_shortage_card));
        assertEquals(View.GONE, visibility(R.id.querious_card));
        Thread.sleep(1000);
        idle();
        assertEquals(View.GONE, visibility(R.id.cv_community));
    }

    /**
     * Offline, the querious card shows the no-internet dialog. Online, it opens registration,
     * which finishes once its web client handles the registered callback URL.
     */
    @Test
    public void queriousAsksForAnAccountThenOpens() throws Exception {
        launchHomeWithContent();
        setOnline(false);
        click(R.id.querious_card);
        assertDialog(R.string.dialog_title_no_internet);
        setOnline(true);
        Intent intent = started(R.id.querious_card);
        assertTrue(intent.getBooleanExtra("isLaunchedFromQuerious", false));
        RegistrationWebActivity registration = Robolectric.buildActivity(RegistrationWebActivity.class, intent).setup().get();
        shadowOf(registration.mWebView).getWebViewClient().shouldOverrideUrlLoading(registration.mWebView,
                "lonestar://registered?customer_id=C42&email=ann%40example.com&first_name=Ann&last_name=Lee");
        assertTrue(registration.isFinishing());

        // After three counted attempts the card asks to buy, and that choice, like the one behind
        // the close button, opens purchase without the carousel.
        for (int i = 0; i < 3; i++) {
            PrefUtils.countQueriousAttempt();
        }
        click(R.id.querious_card);
        assertDialog(R.string.querious_attempt_exceeded);
        clickPurchaseInDialog();
        assertFalse(started().getBooleanExtra("show_carousel", true));
        click(R.id.toolbar_btn_close);
        clickPurchaseInDialog();
        assertFalse(started().getBooleanExtra("show_carousel", true));

        // With a receipt, the card loads querious in a fragment whose URL ends with the edition
        // key and the customer id C42.
        writeReceipt("ed5");
        launchHomeWithContent();
        click(R.id.querious_card);
        idle();
        WebView querious = (WebView) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        assertTrue(shadowOf(querious).getLastLoadedUrl().endsWith("product_id=LSR.ed5&user_id=C42"));
    }

    /**
     * The test waits for the community card, then links an account and opens the carousel in the
     * footer with the blur shown. The name param is first and last name joined by a space. The up
     * arrow and the back key each hide the blur, and offline a toast says it could not load.
     */
    @Test
    public void communityCardOpensTheCarousel() {
        launchHomeWithContent();
        View blur = home.findViewById(R.id.blur_view);
        waitFor(() -> visibility(R.id.cv_community) == View.VISIBLE);
        PrefUtils.linkSkyscapeAccount("C42", "ann@example.com", "Ann", "Lee");
        click(R.id.cv_community);
        assertEquals(View.VISIBLE, blur.getVisibility());
        CarouselEmbedView carousel = (CarouselEmbedView) ((ViewGroup) home.findViewById(R.id.footer_layout)).getChildAt(0);
        assertEquals("lsr-community-embed", carousel.getText().toString());
        assertEquals("Ann Lee", carousel.getParams().get("name"));
        assertEquals("C42@community.vendor.example", carousel.getSSOToken());
        assertTrue(logged("Opened_Community", "Source=HOME"));
        click(R.id.iv_up_arrow);
        assertEquals(View.GONE, blur.getVisibility());
        click(R.id.cv_community);
        home.onBackPressed();
        assertEquals(View.GONE, blur.getVisibility());
        setOnline(false);
        click(R.id.cv_community);
        assertEquals("Couldn't load Community", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Dismissing the message with OK survives a relaunch even with the server process stopped, and
     * the community card stays hidden a second after that launch.
     */
    @Test
    public void communityMessageStaysHiddenOnceDismissedAndCardWithoutServer() throws Exception {
        launchHomeWithContent();
        click(R.id.btn_ok);
        assertEquals(View.GONE, visibility(R.id.ll_message));
        stopServer();
        assertEquals(View.GONE, launchHome().findViewById(R.id.ll_message).getVisibility());
        Thread.sleep(1000);
        idle();
        assertEquals(View.GONE, visibility(R.id.cv_community));
    }

    /**
     * A push stored by NotificationService shows its message as a dialog on the next launch only;
     * the launch after that shows no dialog.
     */
    @Test
    public void pushMessageShowsOnce() {
        Robolectric.setupService(NotificationService.class).onMessageReceived(new RemoteMessage(Map.of("title", "Lonestar", "message", "New edition")));
        launchHomeWithContent();
        assertEquals("New edition", dialogMessage());
        ShadowDialog.reset();
        launchHome();
        assertNull(dialogMessage());
    }
}
