/*
 * Checked exception for failed requests that keeps the message and the underlying cause.
 */
package com.obsato.sdk.proguard.v;

public class NetworkException extends Exception {
    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
