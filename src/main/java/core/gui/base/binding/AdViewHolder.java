package core.gui.base.binding;

/**
 * Holder type of FBTemplateView's adViewHolder field, which nothing reads or writes.
 */
public class AdViewHolder {
}
