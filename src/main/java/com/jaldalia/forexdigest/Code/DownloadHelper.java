/*
 * Finds the platform's default X509 trust manager by initialising a TrustManagerFactory with a
 * null KeyStore, which makes the factory use the system's default trust store.
 */
package com.jaldalia.forexdigest.Code;

import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class DownloadHelper {

    /**
     * The platform's default trust manager, or null where there is none.
     */
    public static X509TrustManager provideX509TrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager the factory returns is taken.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            // Any failure is only printed, so callers receive null and must handle that.
            e.printStackTrace();
        }
        return null;
    }
}
