/*
 * Draws the text itself through a new StaticLayout on every draw pass, using the view's full
 * width, its default text color and its line spacing settings, and never calls the superclass
 * drawing.
 */
package in.happy.bookhouse.app.reader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MTextView extends TextView{
    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        // Only the color list's default color is used, so colors tied to states such as pressed or
        // disabled are not applied here.
        textPaint.setColor(getTextColors().getDefaultColor());

        // Draws the text through a fresh StaticLayout instead of the default TextView rendering
        StaticLayout layout = new StaticLayout(getText(), textPaint, getWidth(), Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        layout.draw(canvas);
    }
}
