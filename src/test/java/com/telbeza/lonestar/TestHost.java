package com.telbeza.lonestar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.telbeza.lonestar.activities.BaseActivity;
import com.telbeza.lonestar.activities.HomeActivity;
import com.telbeza.lonestar.services.TitleService;
import com.telbeza.lonestar.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.net.Socket;
import java.util.function.BooleanSupplier;

// The host's part in the tests: the server stand-in as its own process, the bound TitleService, HomeActivity
@RunWith(RobolectricTestRunner.class)
public abstract class TestHost {
    protected Application app;
    protected Process server;
    private NetworkInfo mNetwork;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseActivity.title = null;
        BaseActivity.catalog = null;
        BillingClient.setPaidForTest(false);
        mNetwork = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        startServer("stubs/server/www");
    }

    @After
    public void stopServer() throws Exception {
        setOnline(true);
        waitFor(() -> !AppUtils.isServiceRunning());
        server.destroy();
        server.waitFor();
    }

    protected void startServer(String folder) throws Exception {
        server = new ProcessBuilder("java", "stubs/server/ContentServer.java", "8642", folder).inheritIO().start();
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("localhost", 8642)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the server stand-in did not start");
    }

    // Starts HomeActivity as the app does, with TitleService bound
    protected HomeActivity launchHome() {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TitleService.class),
                Robolectric.setupService(TitleService.class).onBind(null));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return activity;
    }

    // Starts HomeActivity and waits until the content is on disk and shown
    protected HomeActivity launchHomeWithContent() {
        HomeActivity activity = launchHome();
        waitFor(() -> !AppUtils.isServiceRunning() && AppUtils.checkIfIndexListExists(activity));
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    protected void setOnline(boolean online) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online ? mNetwork : null);
    }

    // A receipt for the anonymous customer, as a purchase records it
    protected void writeReceipt(String edition) throws Exception {
        File receipt = new File(app.getFilesDir(), "titles/anonymous/receipt.json");
        receipt.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(receipt)) {
            writer.write("{\"productId\": \"com.telbeza.lonestar.lsr\", \"edition\": \"" + edition + "\"}");
        }
    }

    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    protected static boolean logged(String event) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith(event + " "));
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected String string(int id) {
        return app.getString(id);
    }
}
