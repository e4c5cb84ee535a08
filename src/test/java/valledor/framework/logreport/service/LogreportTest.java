/*
 * Tests LogreportService against the StandInServer. Crash broadcasts carrying an ERROR string are
 * stored as CrashErrorDb rows and posted as DeviceLog forms; a refused post or a report that
 * cannot be built leaves its row unposted until a send-report broadcast. deliverStarts feeds every
 * service start Robolectric recorded into one ServiceController and numbers the startIds, so
 * woohaw's own start in setUp is 1 and each broadcast adds exactly one. Because posting is
 * asynchronous, tests poll the unposted row count, the server's devlog posts and the service's
 * sending flag, always comparing them with counts read before acting.
 */
package valledor.framework.logreport.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sellevik.woohaw.TestEnv;
import com.sellevik.woohaw.woohaw;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.StandInServer;
import valledor.framework.logreport.db.CrashErrorDb;

@RunWith(RobolectricTestRunner.class)
public class LogreportTest {

    static final String CRASH = "saf.framework.logreport.action.SERVICE_MONITOR_CRASH_ERROR";
    /**
     * This text is written to the file named by the LOGCAT_FILE environment variable, and its
     * bytes are what the service encodes into CrashLog.
     */
    static final String LOG = "I/boot: up\nE/AndroidRuntime: FATAL EXCEPTION: main ???!";

    StandInServer server;
    Application app;
    ServiceController<LogreportService> controller;
    int startId;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.server();
        app = RuntimeEnvironment.getApplication();
        // LOGCAT_FILE must be set; if it is not, Paths.get receives null and setUp throws.
        Files.write(Paths.get(System.getenv("LOGCAT_FILE")), LOG.getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(woohaw.class, new Intent(Intent.ACTION_MAIN).setClass(app, woohaw.class)).setup();
        deliverStarts(); // woohaw's own start, without an action: the service only begins to listen
        assertEquals(1, startId);
    }

    @After
    public void tearDown() {
        server.refusing = false;
    }

    // Delivers every service start asked for to the one service instance (never destroyed: onDestroy exits).
    void deliverStarts() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(LogreportService.class.getName(), started.getComponent().getClassName());
            // The first start builds and creates the service from its intent; later starts reuse
            // that same instance with the new intent, as a running service receives further
            // onStartCommand calls.
            controller = controller == null
                    ? Robolectric.buildService(LogreportService.class, started).create()
                    : controller.withIntent(started);
            controller.startCommand(0, ++startId);
        }
    }

    // Broadcasts as another app would; the service is started once for it.
    void broadcast(String action, String error) {
        int starts = startId;
        app.sendBroadcast(new Intent(action).putExtra("ERROR", error));
        deliverStarts();
        // Each broadcast must lead to exactly one service start.
        assertEquals(starts + 1, startId);
    }

    int unposted() {
        // Rows may already exist before a test acts, so tests read this count first and compare
        // later values against it.
        return CrashErrorDb.getInstance(app).loadUnposted().size();
    }

    @Test
    public void crashIsStoredAndPostedWithBase64Log() throws Exception {
        int posts = server.devlogPosts().size();
        broadcast(CRASH, "E01-20261216093000-13800000000");
        // The test waits for all three conditions at once (a new post, no unposted rows, sending
        // cleared), so the posts checked below are complete.
        TestEnv.waitFor(() -> server.devlogPosts().size() > posts && unposted() == 0 && !controller.get().sending);

        byte[] log = LOG.getBytes(StandardCharsets.UTF_8);
        // The log is padded with spaces to a multiple of 3 bytes so that the Base64 has no '='
        // padding; for example, 55 bytes give (3 - 1) % 3 = 2 spaces, so 57 bytes are encoded as
        // 76 characters.
        byte[] padded = (LOG + "  ".substring(0, (3 - log.length % 3) % 3)).getBytes(StandardCharsets.UTF_8);
        // Every '/' in the Base64 is replaced with '*' before matching.
        String crashLog = "CrashLog:" + Base64.getEncoder().encodeToString(padded).replace('/', '*');
        List<String> sent = server.devlogPosts().subList(posts, server.devlogPosts().size());
        assertTrue(sent.toString(), sent.stream().anyMatch(p -> p.startsWith("DeviceLog=") && p.contains(crashLog)));
    }

    @Test
    public void refusedCrashesStayUnpostedUntilSendReport() throws Exception {
        // A refused post still counts in devlogPosts, but its row stays unposted, so each round
        // adds one post and one row.
        server.refusing = true;
        int rows = unposted();
        int posts = server.devlogPosts().size();
        for (int i = 1; i <= 2; i++) {
            int n = i;
            broadcast(CRASH, "E0" + i + "-20261216093000-13800000000");
            TestEnv.waitFor(() -> server.devlogPosts().size() == posts + n && !controller.get().sending);
            assertEquals(rows + i, unposted());
        }

        server.refusing = false;
        int left = unposted();
        // Send-report posts every unposted row, including the left rows that existed before, which
        // gives posts + 2 + left in total.
        broadcast("saf.framework.logreport.monitor.handler.ACTION_SENDREPORT", null);
        TestEnv.waitFor(() -> unposted() == 0 && !controller.get().sending);
        assertEquals(posts + 2 + left, server.devlogPosts().size());
    }

    // A later row refused after an earlier one went through: send-report still posts it.
    @Test
    public void rowRefusedAfterAPostedOneIsPostedOnSendReport() throws Exception {
        int rows = unposted();
        int posts = server.devlogPosts().size();
        server.refusing = true;
        broadcast(CRASH, "E01-20261216093000-13800000000");
        TestEnv.waitFor(() -> server.devlogPosts().size() == posts + 1 && !controller.get().sending);
        server.refusing = false;
        broadcast(CRASH, "E02-20261216093000-13800000000");
        // the first row is posted; the second is refused, 2 s later
        TestEnv.waitFor(() -> server.devlogPosts().size() == posts + 2 && unposted() == rows + 1);
        // Refusal is switched back on before the second row's delayed post, so that post is
        // refused and leaves exactly one new row.
        server.refusing = true;
        TestEnv.waitFor(() -> server.devlogPosts().size() == posts + 3 && !controller.get().sending);
        assertEquals(rows + 1, unposted());

        server.refusing = false;
        broadcast("saf.framework.logreport.monitor.handler.ACTION_SENDREPORT", null);
        TestEnv.waitFor(() -> unposted() == rows && !controller.get().sending);
    }

    // A report that can't be built (no phone-state permission) leaves its row, and posting, free for send-report.
    @Test
    public void failedBuildLeavesTheRowForSendReport() throws Exception {
        // Without phone-state permission the report cannot be built: the row is stored, nothing is
        // posted, and sending is cleared.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        int rows = unposted();
        int posts = server.devlogPosts().size();
        broadcast(CRASH, "E01-20261216093000-13800000000");
        TestEnv.waitFor(() -> unposted() == rows + 1 && !controller.get().sending);
        assertEquals(posts, server.devlogPosts().size());

        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(true);
        broadcast("saf.framework.logreport.monitor.handler.ACTION_SENDREPORT", null);
        TestEnv.waitFor(() -> unposted() == rows && !controller.get().sending);
        assertEquals(posts + 1, server.devlogPosts().size());
    }

    @Test
    public void malformedErrorStoresAndPostsNothing() throws Exception {
        int rows = unposted();
        int posts = server.devlogPosts().size();
        // "bad" is too short, and the second value has only two fields; neither one is stored or
        // posted.
        broadcast(CRASH, "bad");
        broadcast(CRASH, "E01-20261216093000"); // long enough but only two fields
        // The sleep and the idle give any background work time to run before the test checks that
        // nothing changed.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows, unposted());
        assertEquals(posts, server.devlogPosts().size());
    }
}
