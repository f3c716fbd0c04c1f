/*
 * Checks that ImageTextView works out its right padding again when its text changes but its width
 * stays the same. The view has a right compound drawable and is drawn twice at 600 by 60 pixels
 * through the draw helper, once with a short text and once with a long one. The padding is then
 * compared with the width left over after the new text, the drawable padding and the icon.
 */
package in.happy.bookhouse.app.root;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.root.ui.ImageTextView;

@RunWith(RobolectricTestRunner.class)
public class ImageTextViewTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** A text with a right icon, changed after the first draw at the same width, is measured again. */
    @Test
    public void changedTextIsMeasuredAgain() {
        ImageTextView view = new ImageTextView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(600, 60));
        Drawable icon = RuntimeEnvironment.getApplication().getResources().getDrawable(R.drawable.q4);
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        view.setText("Books");
        draw(view);
        view.setText("All the books of the week");
        draw(view);
        // The expected padding is what the 600-pixel width leaves after the text, the gap and the
        // icon; for example, content of 250.7 pixels gives (int) 349.3 = 349.
        float content = view.getPaint().measureText("All the books of the week") + view.getCompoundDrawablePadding()
                + icon.getIntrinsicWidth();
        assertEquals((int) (600 - content), view.getPaddingRight());
    }

    /**
     * Runs an exact measure, a layout and a draw onto a throwaway ARGB bitmap, so everything the
     * view does in those passes has happened before the padding is read.
     */
    private static void draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 60);
        view.draw(new Canvas(Bitmap.createBitmap(600, 60, Bitmap.Config.ARGB_8888)));
    }
}
