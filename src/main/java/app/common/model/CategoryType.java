/*
 * Pairs each category constant with a category id and a tab position; fromPosition scans all
 * constants linearly and returns null for an unlisted position, e.g. 8.
 */
package app.common.model;

import androidx.annotation.Nullable;

public enum CategoryType {
    GDYQ(80, 0),
    XXQY(81, 1),
    XDYQ(82, 2),
    LMQC(83, 3),
    XHYQ(84, 4),
    XHTL(85, 5),
    KHKJ(86, 6),
    YXJJ(88, 7);

    public final int categoryId;
    public final int position;

    private CategoryType(int categoryId, int position) {
        this.categoryId = categoryId;
        this.position = position;
    }

    @Nullable
    public static CategoryType fromPosition(int position) {
        for (CategoryType t : CategoryType.values()) {
            if (t.position == position) {
                return t;
            }
        }
        return null;
    }
}
