/*
 * Mutable holder for one response's status code and body text; unset fields stay 0 and null.
 */
package com.obsato.sdk.proguard.v;

public class HttpResponse {
    private int statusCode;
    private String body;

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
