/*
 * A singleton X509TrustManager that forwards all three checks to a delegate chosen at
 * construction. The constructor tries a JKS key store loaded through KeyStoreUtil with a SunX509
 * factory from the SunJSSE provider. It falls back to the platform default factory only when
 * creating the JKS instance fails, not when loading it fails. getInstance builds the manager
 * lazily with double-checked locking and returns null if construction throws.
 */
package net.jalvovia;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Delegates to the first X509TrustManager built from a JKS key store,
 * or from the platform default trust store when JKS is unavailable.
 */
public class CertTrustManager implements X509TrustManager {

    /**
     * Assigned once in the constructor, and all three overridden methods forward to it.
     */
    public X509TrustManager delegate;

    /**
     * volatile makes the double-checked locking in getInstance work: a thread that sees a non-null
     * instance also sees its delegate set.
     */
    private static volatile CertTrustManager instance;

    private CertTrustManager() throws Exception {

        KeyStore keyStore = null;
        // The empty catch leaves keyStore null, which selects the default trust store branch.
        try {
            keyStore = KeyStore.getInstance("JKS");
        } catch (Exception e) {
        }
        // Stays empty if loading the JKS store fails below, which leads to the exception at the
        // end.
        TrustManager[] tms = new TrustManager[0];
        if (keyStore != null) {
            FileInputStream inputStream = null;
            try {
                inputStream = KeyStoreUtil.openKeyStoreStream();
                KeyStoreUtil.loadKeyStore(keyStore, inputStream);
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("SunX509", "SunJSSE");
                trustManagerFactory.init(keyStore);
                tms = trustManagerFactory.getTrustManagers();
            } catch (Throwable e2) {
                e2.printStackTrace();
            } finally {
                // The stream is closed after both success and failure.
                KeyStoreUtil.closeQuietly(inputStream);
            }
        } else {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust anchors.
            tmf.init((KeyStore) null);
            tms = tmf.getTrustManagers();
        }

        // Takes the first X509TrustManager found and ignores any other trust managers in the
        // array.
        for (int i = 0; i < tms.length; i++) {
            if (tms[i] instanceof X509TrustManager) {
                delegate = (X509TrustManager) tms[i];
                return;
            }
        }

        // Reached when no X509TrustManager was produced, for example after a failed JKS load.
        // getInstance catches it.
        throw new Exception("Couldn't initialize");
    }

    /**
     * Returns null when construction fails. Because instance stays null, a later call tries again.
     */
    public static CertTrustManager getInstance() {
        if (instance == null) {
            synchronized (CertTrustManager.class) {
                if (instance == null) {
                    try {
                        instance = new CertTrustManager();
                    } catch (Exception e) {
                        instance = null;
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
