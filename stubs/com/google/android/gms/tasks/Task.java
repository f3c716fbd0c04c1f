// Stand-in for Google Play services Task: an already finished task whose listeners run on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    /**
     * The real Task can fail; this one always succeeds.
     */
    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }

    /**
     * The activity is ignored, while the real Task drops the listener when the activity stops.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
