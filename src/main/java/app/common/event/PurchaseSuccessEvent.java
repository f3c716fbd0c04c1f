package app.common.event;

/**
 * EventBus event: a purchase has been consumed and its coins credited.
 */
public class PurchaseSuccessEvent {
}
