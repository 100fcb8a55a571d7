package com.telbeza.lonestar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.telbeza.lonestar.activities.BaseActivity;
import com.telbeza.lonestar.activities.HomeActivity;
import com.telbeza.lonestar.services.TitleService;
import com.telbeza.lonestar.util.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.Socket;
import java.util.function.BooleanSupplier;

// The host's part in the tests: the server stand-in as its own process, the bound TitleService, HomeActivity
public final class TestHost {

    public static Process startServer(String folder) throws Exception {
        Process server = new ProcessBuilder("java", "stubs/server/ContentServer.java", "8642", folder).inheritIO().start();
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("localhost", 8642)) {
                return server;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        server.destroy();
        throw new IllegalStateException("the server stand-in did not start");
    }

    public static Process startServer() throws Exception {
        return startServer("stubs/server/www");
    }

    public static void stopServer(Process server) throws Exception {
        server.destroy();
        server.waitFor();
    }

    // Starts HomeActivity as the app does, with TitleService bound
    public static ActivityController<HomeActivity> launchHome() {
        BaseActivity.title = null;
        BaseActivity.catalog = null;
        BillingClient.setPaidForTest(false);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TitleService.class),
                Robolectric.setupService(TitleService.class).onBind(null));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        return controller;
    }

    // Starts HomeActivity and waits until the sample content is on disk and shown
    public static HomeActivity launchHomeWithContent() {
        HomeActivity activity = launchHome().get();
        waitFor(() -> !AppUtils.isServiceRunning() && AppUtils.checkIfIndexListExists(activity));
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
            idle();
            if (condition.getAsBoolean()) {
                idle();
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    public static File filesDir() {
        return RuntimeEnvironment.getApplication().getFilesDir();
    }
}
