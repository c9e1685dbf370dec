/*
 * Wraps the platform's default X509 trust manager and forwards every client check, server check
 * and the accepted issuer list to it, so certificate validation follows the system trust store.
 */
package com.obsato.sdk.proguard.w;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 将证书校验交给系统默认的X509TrustManager
 */
class SystemTrustManager implements X509TrustManager {
    final HttpTransport transport;
    private final X509TrustManager systemTrustManager;

    SystemTrustManager(HttpTransport transport) throws GeneralSecurityException {
        this.transport = transport;
        // Initialising with a null KeyStore makes the factory load the default trust store.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager defaultManager = null;
        // The first X509TrustManager found is used; any others are ignored.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                defaultManager = (X509TrustManager) manager;
                break;
            }
        }
        if (defaultManager == null) {
            // Thrown out of the constructor; createSslSocketFactory catches it and returns a null
            // factory.
            throw new GeneralSecurityException("No default X509TrustManager");
        }
        systemTrustManager = defaultManager;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the system rejects the chain, which makes the TLS
        // handshake fail.
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }
}
