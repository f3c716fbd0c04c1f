/*
 * Adapts CountDownTimer to a listener that gets whole seconds left and a finish call. The listener
 * can be given at construction or later, and events are dropped while it is null.
 */
package app.util;

import android.os.CountDownTimer;

public class TickTimer extends CountDownTimer {
    private TickListener listener;

    public TickTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public TickTimer(long millisInFuture, long countDownInterval, TickListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onTick(long ms) {
        if (listener != null) {
            // Rounds to the nearest second: 2499 ms gives 2 and 2500 ms gives 3.
            listener.onTick(Math.round(ms / 1000.0));
        }
    }

    public interface TickListener {
        void onTick(long seconds);
        void onFinish();
    }
}
