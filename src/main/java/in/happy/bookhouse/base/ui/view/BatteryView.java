/*
 * Draws a battery icon whose fill tracks the device charge, which it learns from system battery
 * broadcasts. It registers a receiver when attached to a window and unregisters it when detached.
 * Each broadcast turns level/scale into a fraction, stores it in power and requests a redraw.
 * onDraw rebuilds the shapes from the measured size on every pass, then paints a cap on the left,
 * a stroked body, and a fill that grows leftward from the body's right edge.
 */
package in.happy.bookhouse.base.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import in.happy.bookhouse.app.R;

public class BatteryView extends View {
    private final int inset = 4;
    private RectF bodyRect;
    private RectF capRect;
    private Paint levelPaint;
    private Paint fillPaint;
    /**
     * Charge as a fraction of full, taken from the broadcast. It stays 0 until the first broadcast
     * arrives.
     */
    private float power;
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // For example, level 45 and scale 100 give 0.45.
            BatteryView.updatePower(BatteryView.this, ((float) intent.getIntExtra("level", -1)) / ((float) intent.getIntExtra("scale", -1)));
        }
    };

    /**
     * Static bridge that lets the anonymous receiver reach the private setPower.
     */
    public static void updatePower(BatteryView batteryView, float level) {
        batteryView.setPower(level);
    }

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BatteryView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private void initShapes() {
        // The cap is 6 px wide and 10 px tall, centred vertically; the shift binds after the
        // subtraction. For example, height 40 gives top 15 and bottom 25.
        this.capRect = new RectF(0.0f, (float) (getMeasuredHeight() - 10 >> 1), 6.0f, (float) (getMeasuredHeight() + 10 >> 1));
        // The body starts where the cap ends and is inset 4 px on the other sides. For example,
        // 100x40 gives (6,4)-(96,36).
        this.bodyRect = new RectF(capRect.width(), 4.0f, (float) (getMeasuredWidth() - 4), (float) (getMeasuredHeight() - 4));
        this.fillPaint = new Paint();
        this.levelPaint = new Paint();
    }

    private void setPower(float level) {
        this.power = level;
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        try {
            // Exceptions are swallowed so that a failed registration does not stop the view from
            // attaching.
            getContext().registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        } catch (Throwable ignored) {
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            // unregisterReceiver throws if the receiver was never registered, for example after a
            // failed attach; that is swallowed here.
            getContext().unregisterReceiver(this.batteryReceiver);
        } catch (Throwable ignored) {
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initShapes();
        int color = getContext().getResources().getColor(R.color.l4);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        canvas.drawRect(capRect, fillPaint);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(4.0f);
        canvas.drawRoundRect(bodyRect, 4.0f, 4.0f, fillPaint);
        // Below 10% charge the fill turns red; otherwise it uses the outline colour.
        if (power < 0.1d) {
            levelPaint.setColor(Color.RED);
        } else {
            levelPaint.setColor(color);
        }
        // Leaves a 5 px margin on each side. A body 90 wide at power 0.5 gives (90-10)*0.5 = 40.
        int width = (int) ((bodyRect.width() - 10) * power);
        // Anchored 5 px inside the right edge and grown leftward. With the 40 above and body right
        // 96, this spans x 51 to 91 and y 9 to 31.
        canvas.drawRect(new Rect((int) (bodyRect.right - 5 - width), (int) (bodyRect.top + 5), (int) (bodyRect.right - 5), (int) (bodyRect.bottom - 5)), levelPaint);
    }
}
