/*
 * X509 trust manager that hands every client and server check to the platform's default trust
 * manager. That manager is built again on each call from the default algorithm and the system key
 * store. A static host value, shared by all instances, can be set and read.
 */
package com.lorreno.common.rest.utils.ssl;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of the REST client for the host it is told about. Certificates are checked by the
 * platform's default trust manager.
 */
public class TrustAllX509TrustManager_inside implements X509TrustManager {
    /**
     * Static, so there is one value for the whole process and the last setHost wins.
     */
    private static String host;

    public static void setHost(String value) {
        host = value;
    }

    public static String getHost() {
        return host;
    }

    /**
     * Takes the first manager the factory returns. Any failure while building it becomes a
     * CertificateException, so the check fails instead of passing.
     */
    private X509TrustManager platform() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's own trusted certificates.
            factory.init((KeyStore) null);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            throw new CertificateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return platform().getAcceptedIssuers();
        } catch (CertificateException e) {
            // Returns an empty array instead of throwing, since this method cannot throw a checked
            // exception.
            return new X509Certificate[0];
        }
    }
}
