/*
 * Plain mutable holder for one purchasable item. It keeps the SKU, the display price text, the
 * title, the description and the numeric micros price that PurchaseComparator sorts on. Fields
 * stay null or 0 until their setters run.
 */
package app.core.common.ui.purchase.model;

/**
 * One purchasable item in the purchase list.
 */
public class BookShelfItem {
    private String sku;
    private String price;
    private String title;
    private String description;
    private long extra;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The price in micros.
     */
    public long getExtra() {
        return extra;
    }

    public void setExtra(long extra) {
        this.extra = extra;
    }
}
