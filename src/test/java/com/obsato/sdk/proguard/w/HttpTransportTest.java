/*
 * Exercises an HTTP transport against a local receiver and exercises a byte-array pool. Each test
 * gets a receiver that is started on a free port before it and stopped after it. The first two
 * tests read back what the receiver recorded: the body, a header, and how many attempts arrived.
 * The third checks which held buffer comes back for a requested size, and which one is dropped
 * once the pool's byte limit is passed.
 */
package com.obsato.sdk.proguard.w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.obsato.sdk.proguard.v.ByteArrayPool;
import com.obsato.sdk.proguard.v.NetworkException;

import crashserver.CrashReportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HttpTransportTest {
    private CrashReportServer mServer;
    private String mUrl;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, so getPort gives the real one used in the
        // URL.
        mServer = new CrashReportServer(0);
        mUrl = "http://127.0.0.1:" + mServer.getPort() + "/crash";
    }

    @After
    public void tearDown() {
        // Runs after every test, failed or not, so each test's receiver is closed and the next
        // test starts with no recorded reports.
        mServer.stop();
    }

    @Test
    public void postsTheBodyAndReturnsTheAnswerOfA200() throws Exception {
        String body = new HttpTransport().performRequest(mUrl, Collections.singletonMap("Session-Id", "s1"),
                "report".getBytes("UTF-8")).getBody();
        assertEquals("ok", body);
        // Reports are kept in arrival order, so index 0 is this first request. The receiver's
        // header map ignores case.
        assertEquals("report", mServer.getReports().get(0).body);
        assertEquals("s1", mServer.getReports().get(0).headers.get("Session-Id"));

        // A request without content is posted with an empty body.
        assertEquals("ok", new HttpTransport().performRequest(mUrl, Collections.emptyMap(), null).getBody());
        assertEquals("", mServer.getReports().get(1).body);
    }

    @Test
    public void anErrorAnswerIsTriedThreeTimesThenThrown() {
        // Every answer is now 500, so no attempt can succeed.
        mServer.setResponseCode(500);
        try {
            new HttpTransport().performRequest(mUrl, Collections.emptyMap(), new byte[1]);
            fail("no exception");
        } catch (NetworkException e) {
            assertEquals("IOException", e.getMessage());
        }
        // Three recorded reports mean the request reached the receiver three times, one first try
        // and two more, before the exception came out.
        assertEquals(3, mServer.getReports().size());
    }

    @Test
    public void thePoolReusesTheSmallestFitAndEvictsTheOldestReturned() {
        // The 4096 limit caps the summed size of the held buffers; the eviction case below relies
        // on that.
        ByteArrayPool pool = new ByteArrayPool(4096);
        byte[] small = new byte[1000];
        byte[] large = new byte[3000];
        pool.returnBuffer(large);
        pool.returnBuffer(small);
        // 500 fits both held buffers, and the 1000-byte one is expected back because it is the
        // smaller fit.
        assertSame(small, pool.getBuffer(500));
        // Only the 3000-byte buffer is still held, and 1001 fits in it.
        assertSame(large, pool.getBuffer(1001));

        pool.returnBuffer(large);
        byte[] second = new byte[2000];
        pool.returnBuffer(second);
        // 5000 bytes exceed 4096: the 3000-byte buffer, returned first, is dropped.
        assertNotSame(large, pool.getBuffer(2500));
        // 2500 is more than the remaining 2000-byte buffer, so the call above could not take it.
        // It is still held, and 1500 fits in it.
        assertSame(second, pool.getBuffer(1500));
    }
}
