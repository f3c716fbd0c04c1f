/*
 * A ViewPager that takes its height from the page currently shown, using page views registered by
 * position through setObjectForPosition. Selecting a page triggers a new layout, so the height
 * follows the new page. Positions that have no registered view keep the height spec the parent
 * gave.
 */
package in.happy.bookhouse.app.root.ui.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

public class CustomViewpager extends ViewPager {
    /**
     * Maps a position to its page view. Registering the same position again replaces the earlier
     * view, and entries are never removed.
     */
    private final Map<Integer, View> pageViews = new HashMap<>();

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Forces onMeasure to run again, so the height switches to the newly selected
                // page.
                requestLayout();
            }
        });
    }

    public void setObjectForPosition(View view, int position) {
        pageViews.put(position, view);
    }

    /**
     * Takes the height of the page shown, so the pager can sit at wrap_content inside a list row.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = pageViews.get(getCurrentItem());
        if (page != null) {
            // An UNSPECIFIED height lets the page report its full natural height, without being
            // limited by the parent.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
