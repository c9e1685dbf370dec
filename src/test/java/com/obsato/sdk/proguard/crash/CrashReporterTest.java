/*
 * Tests the crash reporter's start-up against a local CrashReportServer on port 18321. Earlier
 * session files must be merged into the new session and uploaded once, and a second run must count
 * only its own session and keep the uuid. The server is created before each test and stopped after
 * it, so the port is free for the next one.
 */
package com.obsato.sdk.proguard.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obsato.sdk.Sdk;
import com.obsato.sdk.proguard.p.AppPaths;
import com.obsato.sdk.proguard.p.Reporter;
import com.obsato.sdk.proguard.p.SessionStore;

import crashserver.CrashReportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    private CrashReportServer mServer;

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        mServer = new CrashReportServer(18321);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void earlierSessionsAreMergedIntoThisOneAndUploaded() throws Exception {
        // Two leftover sessions with counts 2 and 3, placed in the folder the reporter scans.
        File dir = new File(Sdk.app().getFilesDir(), "crash_sessions");
        dir.mkdirs();
        File first = new File(dir, "session-aaa-2");
        File second = new File(dir, "session-bbb-3");
        first.createNewFile();
        second.createNewFile();

        CrashReporter.init(Sdk.app(), "app-key");
        CrashReporter.log("sdkTypeplugin");
        CrashReporter.setVersion("1.0.0");
        // The wait ends once the current session file name ends in -0, after which exactly one
        // report must have reached the server.
        Sdk.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SessionStore.getSessionPath().endsWith("-0");
            }
        });

        assertEquals(1, mServer.getReports().size());
        String sessionId = Reporter.getInstance(0).getSessionId();
        assertEquals(sessionId, mServer.getReports().get(0).headers.get("Session-Id"));
        // two earlier runs (2 + 3) and this one
        assertEquals("session-" + sessionId + "-6", mServer.getReports().get(0).headers.get("Session-File"));
        // The merged count, 2 + 3 + 1 = 6, is also kept in AppPaths.
        assertEquals(6, AppPaths.pendingSessionCount);
        // Merged files are deleted so a later run does not merge them again.
        assertFalse(first.exists() || second.exists());
        String text = new String(java.nio.file.Files.readAllBytes(new File(SessionStore.getSessionPath()).toPath()));
        // Log lines and the version are written into the current session file with log: and
        // version: prefixes.
        assertTrue(text.contains("log:sdkTypeplugin") && text.contains("version:1.0.0"));

        // The next run: the reported session counts no more, and the uuid stays.
        String uuid = CrashReporter.getUuid();
        // reset drops the singletons so init runs as in a new process, while the files written by
        // the first run stay on disk.
        Sdk.reset();
        CrashReporter.init(Sdk.app(), "app-key");
        Sdk.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.getReports().size() == 2 && SessionStore.getSessionPath().endsWith("-0");
            }
        });
        // The second report's file name ends in -1 because its count is this run's session alone.
        assertTrue(mServer.getReports().get(1).headers.get("Session-File").endsWith("-1"));
        assertEquals(uuid, CrashReporter.getUuid());
    }
}
