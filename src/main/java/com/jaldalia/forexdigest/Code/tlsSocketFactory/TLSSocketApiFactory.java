/*
 * Builds a new TLS SSLContext initialised with null key managers, trust managers and random
 * source, which makes JSSE use its defaults. Its socket factory is handed to TLSSocketFactory.
 */
package com.jaldalia.forexdigest.Code.tlsSocketFactory;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLSSocketFactory over the platform's default TLS context, for the API connections.
 */
public class TLSSocketApiFactory extends TLSSocketFactory {

    /**
     * GeneralSecurityException from SSLContext.getInstance or init is passed on, so construction
     * can fail.
     */
    public TLSSocketApiFactory() throws GeneralSecurityException {
        super(defaultFactory());
    }

    private static SSLSocketFactory defaultFactory() throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        return context.getSocketFactory();
    }
}
