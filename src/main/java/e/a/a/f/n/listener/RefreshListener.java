package e.a.a.f.n.listener;

/**
 * Receives the new count num together with the previous count oldNum.
 */
public interface RefreshListener {
    void notifyRefreshData(int num, int oldNum);
}
