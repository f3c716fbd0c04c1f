package app.reader.core.feature.account.model.event;

/**
 * EventBus event: the coin balance has changed.
 */
public class BalanceChangedEvent {
}
