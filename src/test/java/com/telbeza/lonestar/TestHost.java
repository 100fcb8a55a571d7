/*
 * Base for Robolectric tests of the home screen. Before each test it clears static state, saves
 * the network and starts a separate Java process serving a content folder on localhost port 8642.
 * After each test it goes online, waits for the background service to stop and ends that process.
 * Launch helpers register TitleService's binder before building HomeActivity. waitFor drives the
 * main looper between short sleeps so background work can finish.
 */
package com.telbeza.lonestar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.telbeza.lonestar.activities.BaseActivity;
import com.telbeza.lonestar.activities.HomeActivity;
import com.telbeza.lonestar.services.TitleService;
import com.telbeza.lonestar.util.AppUtils;
import com.telbeza.lonestar.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

// The host's part in the tests: the server stand-in as its own process, the bound TitleService, HomeActivity
@RunWith(RobolectricTestRunner.class)
public abstract class TestHost {
    protected Application app;
    protected HomeActivity home;
    private Process mServer;
    private NetworkInfo mNetwork;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static, so it is cleared to keep one test's loaded title out of the next.
        BaseActivity.title = null;
        BillingClient.setPaidForTest(false);
        // Saved so setOnline(true) can restore this exact network.
        mNetwork = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        startServer("stubs/server/www");
    }

    @After
    public void stopServer() throws Exception {
        setOnline(true);
        waitFor(() -> !AppUtils.isServiceRunning());
        mServer.destroy();
        mServer.waitFor();
    }

    protected void startServer(String folder) throws Exception {
        mServer = new ProcessBuilder("java", "stubs/server/ContentServer.java", "8642", folder).inheritIO().start();
        // Up to 300 tries 100 ms apart, about 30 s; it returns at the first connect and falls
        // through silently if none succeeds.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("localhost", 8642)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
    }

    protected HomeActivity launchHome() {
        // The activity's bind request for TitleService then receives this created service's
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TitleService.class),
                Robolectric.setupService(TitleService.class).onBind(null));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    protected HomeActivity launchHomeWithContent() {
        launchHome();
        waitFor(() -> !AppUtils.isServiceRunning() && home.findViewById(R.id.indiceslistlabel).isShown());
        return home;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 600 rounds of looper idle and a 50 ms sleep, about 30 s of sleeping, before the test
     * fails; the final idle runs work posted by the step that met the condition.
     */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 600) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    protected void setOnline(boolean online) {
        // Offline is modelled as no active network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online ? mNetwork : null);
    }

    // A receipt for the customer, as a purchase records it
    protected void writeReceipt(String edition) throws Exception {
        // Same place TitleSchemaHelper gives a purchased user's store:
        // titles/<customerId>/receipt.json.
        Path receipt = app.getFilesDir().toPath().resolve("titles/" + PrefUtils.getSkyscapeCustomerId() + "/receipt.json");
        Files.createDirectories(receipt.getParent());
        Files.writeString(receipt, "{\"productId\": \"com.telbeza.lonestar.lsr\", \"edition\": \"" + edition + "\"}");
    }

    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    protected static boolean logged(String event, String param) {
        // Matches a line that starts with the event name and a space and contains param anywhere;
        // an empty param matches any line of that event.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith(event + " ") && log.msg.contains(param));
    }

    protected Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Null when the click started nothing.
     */
    protected Intent started(int button) {
        click(button);
        idle();
        return started();
    }

    protected void click(int id) {
        home.findViewById(id).performClick();
    }

    protected int visibility(int id) {
        return home.findViewById(id).getVisibility();
    }

    protected void assertToast(int id) {
        assertEquals(string(id), ShadowToast.getTextOfLatestToast());
    }

    protected void assertDialog(int id) {
        assertEquals(string(id), dialogMessage());
    }

    protected String string(int id) {
        return app.getString(id);
    }
}
