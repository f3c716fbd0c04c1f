package e.a.a.f.n.listener;

/**
 * Receives the item type of the row that reports, together with a value from that row.
 */
public interface RefreshListener {
    void notifyRefreshData(int type, int value);
}
