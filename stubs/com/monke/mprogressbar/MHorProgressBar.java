// Stand-in for MProgressBar's MHorProgressBar.
package com.monke.mprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar the user can drag. Only touches call the listener: moveStartProgress on press,
 * durProgressChange and setDurProgress while the value moves, moveStopProgress on release. The
 * layout's android:max sets the maximum (default 100).
 */
public class MHorProgressBar extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxProgress = 100f;
    private float durProgress;
    private OnProgressListener progressListener;

    public MHorProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MHorProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            maxProgress = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
        }
        backgroundPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.DKGRAY);
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        if (durProgress > maxProgress) {
            durProgress = maxProgress;
        }
        invalidate();
    }

    public float getDurProgress() {
        return durProgress;
    }

    public void setDurProgress(float durProgress) {
        this.durProgress = Math.max(0f, Math.min(durProgress, maxProgress));
        invalidate();
    }

    public void setProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float half = Math.max(2f, (getHeight() - getPaddingTop() - getPaddingBottom()) / 6f);
        canvas.drawRect(left, centerY - half, right, centerY + half, backgroundPaint);
        if (maxProgress > 0) {
            float end = left + (right - left) * durProgress / maxProgress;
            canvas.drawRect(left, centerY - half, end, centerY + half, progressPaint);
            canvas.drawCircle(end, centerY, half * 2, progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (progressListener != null) {
                    progressListener.moveStartProgress(durProgress);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getX());
                if (progressListener != null) {
                    progressListener.moveStopProgress(durProgress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return;
        }
        float progress = (x - getPaddingLeft()) / width * maxProgress;
        progress = Math.max(0f, Math.min(progress, maxProgress));
        if (progress == durProgress) {
            return;
        }
        durProgress = progress;
        invalidate();
        if (progressListener != null) {
            progressListener.durProgressChange(durProgress);
            progressListener.setDurProgress(durProgress);
        }
    }
}
