/*
 * Contract for a deep-link source: start begins handling, and type names the source.
 */
package app.deeplink;

import androidx.annotation.NonNull;

public interface LinkHandler {
    void start();
    @NonNull
    LinkType type();
}
