/*
 * Declares one request call returning an HttpResponse, with failures thrown as NetworkException.
 */
package com.obsato.sdk.proguard.v;

import java.util.Map;

public interface HttpClient {
    HttpResponse performRequest(String url, Map headers, byte[] content) throws NetworkException;
}
