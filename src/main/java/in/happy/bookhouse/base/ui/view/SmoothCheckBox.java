/*
 * Round checkbox drawn entirely in onDraw: a grey ring when unchecked and, when checked, a filled
 * red disc with a white tick over it. A tap flips the state through setChecked(!checked, true),
 * which redraws and tells the listener only when the state really changed. All sizes come from the
 * area inside the padding, so the drawing scales with the view.
 */
package in.happy.bookhouse.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SmoothCheckBox extends View {
    private static final int CHECKED_COLOR = Color.parseColor("#FB4846");
    private static final int UNCHECKED_COLOR = Color.parseColor("#DFDFDF");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each tap toggles the current state.
        setOnClickListener(v -> setChecked(!checked, true));
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Calls from code pass animate as false.
        setChecked(checked, false);
    }

    /**
     * The listener hears only real changes, whether they come from code or from a tap. The new
     * state shows at once, with or without animate.
     */
    public void setChecked(boolean checked, boolean animate) {
        // changed has to be computed before the field is overwritten, otherwise it would always be
        // false.
        boolean changed = this.checked != checked;
        this.checked = checked;
        invalidate();
        if (changed && listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle fits the smaller side of the padded area: a 48 by 40 view with padding 4 all
        // round gives 40 by 32, so the radius is 16 and the stroke is 2.
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float stroke = radius / 8f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(UNCHECKED_COLOR);
        // The ring's radius is reduced by half the stroke width because a stroke is centered on
        // its path; this keeps the outer edge at radius.
        canvas.drawCircle(cx, cy, radius - stroke / 2f, paint);

        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(CHECKED_COLOR);
            // The filled disc uses the full radius and covers the grey ring completely.
            canvas.drawCircle(cx, cy, radius, paint);

            paint.setStyle(Paint.Style.STROKE);
            // The tick keeps the stroke width set for the ring, now with round ends.
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.WHITE);
            tickPath.reset();
            // Tick points are fractions of the radius: with radius 16 the tick starts 7.2 left of
            // center, dips to 1.6 left and 5.6 below, and ends 7.2 right and 4.8 above.
            tickPath.moveTo(cx - radius * 0.45f, cy);
            tickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tickPath.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
            canvas.drawPath(tickPath, paint);
        }
    }
}
