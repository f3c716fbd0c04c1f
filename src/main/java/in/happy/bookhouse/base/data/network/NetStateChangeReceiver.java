/*
 * Watches connectivity broadcasts and tells registered ActionCallback listeners whether the
 * network is usable. One shared receiver instance, held in InstanceHolder, is both registered with
 * the system and owns the listener list, so the static addListener, removeListener,
 * registerReceiver and unregisterReceiver calls all act on that same object. When a connectivity
 * broadcast arrives, onReceive checks the active network and fans out onHide to every listener
 * when it is connected, or onShow when it is not.
 */
package in.happy.bookhouse.base.data.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.ui.listener.ActionCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetStateChangeReceiver extends BroadcastReceiver {

    /**
     * Copy-on-write list, so a listener can add or remove itself while dispatchNetworkState is
     * iterating without disturbing that pass.
     */
    private final List<ActionCallback> listeners = new CopyOnWriteArrayList<>();

    /**
     * Holder idiom: the instance is created when InstanceHolder is first loaded, which the JVM
     * does once and thread-safely.
     */
    public static class InstanceHolder {
        private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();
        private InstanceHolder() {
        }

        public static NetStateChangeReceiver getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Usable means an active network that reports both connected and available; a missing
     * ConnectivityManager, no active network, or any exception all yield false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable();
        }catch (Exception  e){
            e.printStackTrace();
        }
        return false;
    }
    private void dispatchNetworkState(boolean isConnected) {
        if (isConnected) {
            for (ActionCallback listener : listeners) {
                listener.onHide();
            }
        } else {
            for (ActionCallback listener : listeners) {
                listener.onShow();
            }
        }
    }

    public static void addListener(ActionCallback listener) {
        if (listener == null) {
            return;
        }

        if (!InstanceHolder.getInstance().listeners.contains(listener)) {
            InstanceHolder.getInstance().listeners.add(listener);
        }
    }

    public static void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Must be balanced by unregisterReceiver on the same context; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        context.registerReceiver(InstanceHolder.getInstance(), intentFilter);
    }
    public static void removeListener(ActionCallback listener) {
        if (listener == null) {
            return;
        }

        if (InstanceHolder.getInstance().listeners == null) {
            return;
        }

        InstanceHolder.getInstance().listeners.remove(listener);
    }

    public static void unregisterReceiver(Context context) {
        context.unregisterReceiver(InstanceHolder.getInstance());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (isNetworkAvailable(context)) {
                dispatchNetworkState(true);
            } else {
                dispatchNetworkState(false);
            }
        }
    }
}
