package crashserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * STAND-IN for the crash report server, which is not to be had here: a small receiver on
 * 127.0.0.1 that keeps each report it receives and answers 200 with "ok", or the error code that
 * it is told to give.
 */
public class CrashReportServer implements HttpHandler {

    /** One received request. */
    public static class Report {
        public final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        public String body;
    }

    private final HttpServer mServer;
    private final List<Report> mReports = new ArrayList<Report>();
    private volatile int mResponseCode = 200;

    public CrashReportServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void setResponseCode(int code) {
        mResponseCode = code;
    }

    public synchronized List<Report> getReports() {
        return new ArrayList<Report>(mReports);
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Report report = new Report();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            report.headers.put(header.getKey(), header.getValue().get(0));
        }
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            body.write(buffer, 0, count);
        }
        report.body = body.toString("UTF-8");
        synchronized (this) {
            mReports.add(report);
        }
        byte[] answer = (mResponseCode == 200 ? "ok" : "error").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(mResponseCode, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }
}
