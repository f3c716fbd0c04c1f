/*
 * Pairs each shelf tab with a string value and a tab position; fromPosition scans linearly and
 * returns null for an unlisted position, e.g. 4.
 */
package app.common.model;

import androidx.annotation.Nullable;

public enum ShelfTab {
    READ_INDEX("readIndex", 0),
    RECOM     ("recom"    , 1),
    COLLECT   ("collect"  , 2),
    HOT_SALES ("hotsales" , 3);

    public final String value;
    public final int position;

    private ShelfTab(String value, int position) {
        this.value = value;
        this.position = position;
    }

    @Nullable
    public static ShelfTab fromPosition(int position) {
        for (ShelfTab t : ShelfTab.values()) {
            if (t.position == position) {
                return t;
            }
        }
        return null;
    }
}
