/*
 * Sends POST requests over HttpURLConnection and returns the status code and UTF-8 body in an
 * HttpResponse, making at most three attempts in all. Each attempt opens a fresh connection, adds
 * headers, writes the body, checks for a 2xx status and reads the response through pooled byte
 * arrays, and the connection is disconnected whether the attempt succeeds or fails. A 4 KB
 * ByteArrayPool is shared across requests, and the SSL socket factory built once in the
 * constructor is applied to https URLs when it could be created.
 */
package com.obsato.sdk.proguard.w;

import com.obsato.sdk.proguard.v.ByteArrayPool;
import com.obsato.sdk.proguard.v.HttpClient;
import com.obsato.sdk.proguard.v.HttpResponse;
import com.obsato.sdk.proguard.v.NetworkException;
import com.obsato.sdk.proguard.v.PooledOutputStream;
import com.obsato.sdk.proguard.x.Logger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * 网络请求类
 */
public class HttpTransport implements HttpClient {

    private final SSLSocketFactory sslSocketFactory;
    /**
     * Shared by readStream and its PooledOutputStream; arrays longer than 4096 bytes are not kept
     * when returned, so large response buffers are simply dropped.
     */
    private final ByteArrayPool bufferPool;

    /**
     * 网络请求失败时最多尝试的次数
     */
    private static final int RETRY_COUNT = 3;
    /**
     * Twenty seconds, used for both the connect and the read timeout of each attempt.
     */
    private static final int HTTP_TIMEOUT = 20 * 1000;

    public HttpTransport() {
        sslSocketFactory = createSslSocketFactory();
        bufferPool = new ByteArrayPool(4 * 1024);
    }

    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            final TrustManager[] trustManagers = new TrustManager[] {
                    new SystemTrustManager(this)
            };
            /*使用TLS协议，由系统协商可用的最高版本*/
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; server checks go through
            // SystemTrustManager.
            sslContext.init(null, trustManagers, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Throwable e) {
            /*忽略*/
        }
        // This is null if the context could not be built, including when SystemTrustManager
        // finds no system trust manager. Connections then keep their default factory.
        return sslSocketFactory;
    }

    @Override public HttpResponse performRequest(String url, Map headers, byte[] content) throws NetworkException {
        int i = 0;
        while (true) {
            // i counts attempts starting at 1, so the warning is logged from the second attempt
            // on.
            if (++i > 1) {
                Logger.warn("[Network] retry count: " + i);
            }

            HttpResponse httpResponse = new HttpResponse();
            HttpURLConnection conn = null;
            try {
                conn = openConnection(url);
                addRequestHeaders(conn, headers);
                writeRequestBody(conn, content);
                int statusCode = conn.getResponseCode();
                Logger.info("[Network] Response status code: " + statusCode);
                httpResponse.setStatusCode(statusCode);
                // Non-2xx codes are turned into an IOException so they take the same retry path as
                // connection errors; the response object holding that status is discarded.
                if (statusCode < 200 || statusCode > 299) {
                    throw new IOException("statusCode == " + statusCode);
                }
                byte[] responseBody = readResponseBody(conn);
                String responseBodyString = new String(responseBody, "UTF-8");
                httpResponse.setBody(responseBodyString);
                Logger.info("[Network] Response body: " + httpResponse.getBody());


                int requestLength = content != null ? content.length : 0;
                // Prefers the Content-Length header; when it is absent (-1) or zero, the length of
                // the body re-encoded with the platform default charset is used instead.
                int responseLength = conn.getContentLength() > 0 ? conn.getContentLength() :
                        ((httpResponse.getBody() != null) ? httpResponse.getBody().getBytes().length : 0);
                String traffic = "[Network] Traffic statistics, req: " + formatBytes(requestLength) +
                        ", resp: " + formatBytes(responseLength);
                Logger.info(traffic);
                return httpResponse;
            } catch (SocketTimeoutException e) {
                Logger.error("[Network] TimeoutException");
                // With RETRY_COUNT 3, the first and second failures fall through and loop again,
                // and the third throws a NetworkException wrapping the cause.
                if (i >= RETRY_COUNT) {
                    Logger.error("[Network] retry failed, retry count: " + i);
                    throw new NetworkException("TimeoutException", e);
                }
            } catch (IOException e) {
                Logger.error("[Network] IOException");
                if (i >= RETRY_COUNT) {
                    Logger.error("[Network] retry failed, retry count: " + i);
                    throw new NetworkException("IOException", e);
                }
            } catch (Throwable t) {
                Logger.error("[Network] Exception: " + t.getMessage());
                if (i >= RETRY_COUNT) {
                    Logger.error("[Network] retry failed, retry count: " + i);
                    throw new NetworkException("Throwable", t);
                }
            } finally {
                // Runs after both return and throw, so every attempt releases its connection.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /*根据传入的Request url，创建HttpURLConnection连接对象
    * 同时设置http网络相关的属性，并没有进行真正的网络请求*/
    private HttpURLConnection openConnection(String url) throws IOException {
        URL requestUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
        conn.setRequestMethod("POST");
        conn.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        conn.setConnectTimeout(HTTP_TIMEOUT);
        conn.setReadTimeout(HTTP_TIMEOUT);
        conn.setUseCaches(false);
        conn.setDoInput(true);
        // The cast is only reached for https URLs, where the connection is an HttpsURLConnection.
        if ("https".equals(requestUrl.getProtocol())
                && sslSocketFactory != null) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
        }
        return conn;
    }

    /**
     * Uses addRequestProperty, so a key already set on the connection gets another value rather
     * than being replaced.
     */
    private void addRequestHeaders(HttpURLConnection conn, Map<String, String> headers) {
        for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
            conn.addRequestProperty(headerEntry.getKey(), headerEntry.getValue());
        }
    }

    /*写入请求体，写入结束后关闭输出流，关闭时的异常被忽略*/
    private void writeRequestBody(HttpURLConnection conn, byte[] body) throws IOException {
        // Output is enabled even for a null body, so the output stream is still opened and an
        // empty body is sent.
        conn.setDoOutput(true);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(conn.getOutputStream());
            if (body != null) {
                out.write(body);
            }
        } catch (IOException e) {
            Logger.error("[Network] write request body fail.");
            // Logs and rethrows so performRequest can retry; the finally block still closes the
            // stream.
            throw e;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    /*忽略*/
                }
            }
        }
    }

    /*如果网络请求成功，则获取服务器返回的数据；如果获取InputStream失败，则改为读取ErrorStream*/
    private byte[] readResponseBody(HttpURLConnection conn) throws IOException {
        InputStream in;
        try {
            in = conn.getInputStream();
        } catch (IOException e) {
            /*如果HttpURLConnection Response请求失败，则尝试去获取ErrorStream*/
            in = conn.getErrorStream();
        }
        // Returns null when neither the input stream nor the error stream is available.
        if (in != null) {
            try {
                /*读取Response流里面的内容*/
                return readStream(in, conn.getContentLength());
            } catch (IOException e) {
                Logger.error("[Network] read response body fail.");
                throw e;
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    /*忽略*/
                }
            }
        }
        return null;
    }


    private byte[] readStream(InputStream in, int length) throws IOException {
        // The expected length is -1 when the server sends no Content-Length; PooledOutputStream
        // then starts with 256 bytes.
        final PooledOutputStream bytes = new PooledOutputStream(bufferPool, length);
        byte[] buf = null;
        try {
            buf = bufferPool.getBuffer(1024);
            while (true) {
                final int count = in.read(buf);
                if (count == -1) {
                    break;
                }
                bytes.write(buf, 0, count);
            }
            // toByteArray copies the written bytes before the finally block closes the stream and
            // returns its array to the pool.
            return bytes.toByteArray();
        } finally {
            // Both arrays go back to the pool; returnBuffer ignores a null buf if getBuffer was
            // never reached.
            bufferPool.returnBuffer(buf);
            bytes.close();
        }
    }

    private static String formatBytes(long bytes) {
        // Strictly greater, so 1024 prints as "1024 b"; 1500 becomes 1.46 and the cast truncates
        // it to "1 kb".
        if (bytes > 1024) {
            bytes = (long) (bytes / 1024.0);
            return bytes + " kb";
        }
        return bytes + " b";
    }
}
