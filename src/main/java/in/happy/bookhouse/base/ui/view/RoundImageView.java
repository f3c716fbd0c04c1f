/*
 * Clips its image to a rectangle with 24 px rounded corners. The width and height cached in
 * onLayout shape a path that onDraw applies as a clip before the normal image drawing. Before the
 * first layout, and whenever either side is 24 px or less, no clip is applied.
 */
package in.happy.bookhouse.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    public float height;
    public float width;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RoundImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Both cached sizes must exceed 24 px for a corner to be drawn; they stay 0 until the
        // first layout.
        if (this.width > 24.0f) {
            if (this.height > 24.0f) {
                Path path = new Path();
                // Traces the path clockwise from the top edge. Each corner is a quadratic curve
                // whose control point is the true corner of the rectangle.
                path.moveTo(24.0f, 0.0f);
                path.lineTo(this.width - 24.0f, 0.0f);
                path.quadTo(this.width, 0.0f, this.width, 24.0f);
                path.lineTo(this.width, this.height - 24.0f);
                path.quadTo(this.width, this.height, this.width - 24.0f, this.height);
                path.lineTo(24.0f, this.height);
                path.quadTo(0.0f, this.height, 0.0f, this.height - 24.0f);
                path.lineTo(0.0f, 24.0f);
                path.quadTo(0.0f, 0.0f, 24.0f, 0.0f);
                // Clipping before super.onDraw confines the image drawing to the rounded shape.
                canvas.clipPath(path);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Caches the laid-out size for the next onDraw.
        this.width = (float) getWidth();
        this.height = (float) getHeight();
    }
}
