package com.sellevik.woohaw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

// Shared by the tests: the stand-in server behind the JVM's HTTP proxy, and waiting for work done off the main thread.
public class TestEnv {

    static StandInServer server;

    // Starts the server once; grants what a device grants this app (target SDK 17) at install.
    public static StandInServer server() throws Exception {
        if (server == null) {
            server = StandInServer.start(0, new File("stubs/catalogue.txt"));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        return server;
    }

    // Runs the main looper until the condition holds, for 15 seconds at most.
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
