/*
 * Keeps the set of handled purchase tokens in CacheStore and reads it fresh on every call. Both
 * methods are synchronized on the class, so the read, copy and write in add cannot lose a token to
 * a concurrent add.
 */
package app.common.model.purchase.record;

import app.shelf.CacheStore;

import java.util.HashSet;
import java.util.Set;

/**
 * Purchase tokens already handled, so that a purchase is credited only once.
 */
public class PurchaseRecords {
    private static final String KEY_PURCHASE_TOKENS = "purchase_tokens";

    private static Set<String> getTokens() {
        return CacheStore.getInstance().getStringSetValue(CacheStore.CACHE_NAME, KEY_PURCHASE_TOKENS, "", new HashSet<String>());
    }

    public static synchronized boolean contains(String token) {
        return getTokens().contains(token);
    }

    public static synchronized void add(String token) {
        // Adds to a copy, so the set returned by the store is not changed in place.
        Set<String> tokens = new HashSet<>(getTokens());
        tokens.add(token);
        CacheStore.getInstance().saveStringSet(KEY_PURCHASE_TOKENS, tokens);
    }
}
