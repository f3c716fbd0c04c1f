/*
 * Relays screen-on, screen-off and user-present broadcasts to one ScreenStateListener.
 * startMonitoring stores the listener before registering the inner receiver with the context, so
 * the first broadcast finds it set. stopMonitoring unregisters that receiver and belongs after a
 * start, because unregistering a receiver that is not registered throws IllegalArgumentException.
 */
package app.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenStateMonitor {

    private ScreenStateReceiver mScreenStateReceiver;
    private Context mContext;
    private ScreenStateListener listener;

    public interface ScreenStateListener {
        void onScreenOn();

        void onUserPresent();

        void onScreenOff();
    }

    /**
     * Non-static inner class so it can reach the owning monitor's listener through
     * getListener(ScreenStateMonitor.this); actions other than the three are ignored.
     */
    public class ScreenStateReceiver extends BroadcastReceiver {
        private String action = null;

        private ScreenStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();

            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                getListener(ScreenStateMonitor.this).onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                getListener(ScreenStateMonitor.this).onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                getListener(ScreenStateMonitor.this).onUserPresent();
            }
        }
    }

    private void registerReceiver() {
        // Registered in code because the screen on and off actions are delivered only to receivers
        // registered at runtime.
        IntentFilter mScreenStateFilter = new IntentFilter();
        mScreenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mScreenStateFilter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenStateReceiver, mScreenStateFilter);
    }

    public ScreenStateMonitor(Context context) {
        mContext = context;
        mScreenStateReceiver = new ScreenStateReceiver();
    }

    public void startMonitoring(ScreenStateListener mScreenStateListener) {
        this.listener = mScreenStateListener;
        registerReceiver();
    }

    public void stopMonitoring() {
        mContext.unregisterReceiver(mScreenStateReceiver);
    }

    public static ScreenStateListener getListener(ScreenStateMonitor screenStateMonitor) {
        return screenStateMonitor.listener;
    }
}
