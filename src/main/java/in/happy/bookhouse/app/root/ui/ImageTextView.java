/*
 * TextView that draws its text and compound drawable as one block centered horizontally. When the
 * width or text changes, onDraw measures text plus drawable plus drawable padding. It then shifts
 * the canvas by half the leftover width before the normal TextView drawing runs.
 */
package in.happy.bookhouse.app.root.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * describe 居中显示
 */
public class ImageTextView extends TextView  {

    /**
     * Width and text seen at the last measurement; onDraw measures again only when either differs,
     * and otherwise reuses contentWidth.
     */
    private int lastWidth;
    private String lastText;
    private float contentWidth;

    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (lastWidth != getWidth() || !getText().toString().equals(lastText)) {
            lastWidth = getWidth();
            lastText = getText().toString();
            Drawable left = getCompoundDrawables()[0];
            if (null != left) {
                float contentMsgWidth = getPaint().measureText(getText().toString());
                float textPudding = getCompoundDrawablePadding();
                float imageWidth = left.getIntrinsicWidth();
                contentWidth = contentMsgWidth + textPudding + imageWidth;
            }

            // A right drawable's result replaces any left-drawable width. The right padding set to
            // the leftover space narrows TextView's own layout to the content width and zeroes the
            // other three paddings.
            Drawable right = getCompoundDrawables()[2];
            if (null != right) {
                float contentMsgWidth = getPaint().measureText(getText().toString());
                float textPudding = getCompoundDrawablePadding();
                float imageWidth = right.getIntrinsicWidth();
                contentWidth = contentMsgWidth + textPudding + imageWidth;
                setPadding(0, 0, (int) (getWidth() - contentWidth), 0);
            }
        }
        /*
        整个TextView大小为getWidth(),内容区为contentWidth, 正常靠左为0;
         */
        float dx = (getWidth() - contentWidth) / 2;
        // Example: a width of 300 and a contentWidth of 200 give dx 50, so the 200-pixel block
        // spans 50 to 250.
        canvas.translate(dx, 0);
        super.onDraw(canvas);
    }
}
