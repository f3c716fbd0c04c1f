package app.common.event;

import app.reader.core.feature.account.model.event.BalanceChangedEvent;

/**
 * EventBus event: a purchase has been consumed and its coins credited. It is a balance change, so the balance
 * subscribers receive it too.
 */
public class PurchaseSuccessEvent extends BalanceChangedEvent {
}
