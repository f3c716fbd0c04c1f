/*
 * Static helpers for loading a KeyStore: openKeyStoreStream supplies the input stream,
 * loadKeyStore loads the store from it with a null password, and closeQuietly closes the stream
 * afterwards while swallowing any IOException.
 */
package net.jalvovia;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class KeyStoreUtil {

    /**
     * The app ships no key store file, so there is nothing to open.
     */
    public static FileInputStream openKeyStoreStream() {
        return null;
    }

    /**
     * A null stream gives an empty key store.
     */
    public static void loadKeyStore(KeyStore keyStore, InputStream inputStream) throws CertificateException, NoSuchAlgorithmException, IOException {
        keyStore.load(inputStream, null);
    }

    public static void closeQuietly(Closeable closeable) {
        // A null argument is accepted and does nothing, so the result of openKeyStoreStream can be
        // passed straight in.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
