/*
 * Orders BookShelfItem objects from cheapest to dearest by getExtra(), the micros price, not by
 * the display price string.
 */
package app.core.common.ui.purchase;

import app.core.common.ui.purchase.model.BookShelfItem;

import java.util.Comparator;

public class PurchaseComparator implements Comparator<BookShelfItem> {
    /**
     * Cheapest item first, by price in micros.
     */
    @Override
    public int compare(BookShelfItem first, BookShelfItem second) {
        return Long.compare(first.getExtra(), second.getExtra());
    }
}
