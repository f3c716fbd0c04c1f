/*
 * Banner carousel. setData turns each BannerBean into a center-cropped ImageView whose picture is
 * loaded from the bean's URL, and BannerAdapter hands those views to an inner ViewPager. A
 * runnable that reposts itself moves one page forward every CYCLE_DELAY while the view is attached
 * and there are at least two pages; setData and attaching restart it, and detaching stops it. A
 * tap passes the banner, its index and the tapped view to the listener.
 */
package in.happy.bookhouse.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.ImageLoader;

import in.happy.bookhouse.base.data.data.bean.BannerBean;

import java.util.ArrayList;
import java.util.List;

public class CycleViewPager extends FrameLayout {
    /**
     * Time between automatic page turns, in milliseconds.
     */
    private static final long CYCLE_DELAY = 4000;

    private final ViewPager viewPager;
    /**
     * banners and pages are index-aligned: pages.get(i) shows banners.get(i).
     */
    private final List<BannerBean> banners = new ArrayList<>();
    private final List<ImageView> pages = new ArrayList<>();
    private ImageCycleListener listener;

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                // The modulo wraps around at the end: with 3 pages, from item 2 the next item is
                // (2 + 1) % 3 = 0, the first page.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
            }
            // The task posts itself again, so one initial post keeps it running until
            // removeCallbacks stops it.
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public interface ImageCycleListener {
        void onImageClick(BannerBean bannerBean, int position, View imageView);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new BannerAdapter());
    }

    /**
     * Replaces the banners. A null or empty list clears the pager.
     */
    public void setData(List<BannerBean> bannerBeans, ImageCycleListener listener) {
        this.listener = listener;
        banners.clear();
        pages.clear();
        if (bannerBeans != null) {
            banners.addAll(bannerBeans);
        }
        for (int i = 0; i < banners.size(); i++) {
            // A final copy of the index is captured by the click lambda so that each page reports
            // its own position.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(v -> {
                if (this.listener != null) {
                    this.listener.onImageClick(banners.get(position), position, v);
                }
            });
            ImageLoader.loadImageDirect(getContext(), banners.get(i).getPicUrl(), imageView);
            pages.add(imageView);
        }
        // Combined with getItemPosition returning POSITION_NONE, this makes the pager discard
        // every old page and ask again for views from the new list.
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        restartCycle();
    }

    private void restartCycle() {
        // Removing first keeps at most one task queued, so repeated setData or attach calls do not
        // make the pages turn faster.
        removeCallbacks(cycleTask);
        // When not attached, onAttachedToWindow starts the cycle later; with zero or one page
        // there is nothing to cycle.
        if (isAttachedToWindow() && pages.size() > 1) {
            postDelayed(cycleTask, CYCLE_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the cycle so that no page turns are scheduled while the view is out of the window.
        removeCallbacks(cycleTask);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page ImageViews themselves serve as the adapter's item objects.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every item as gone forces a full rebuild on notifyDataSetChanged instead
            // of reusing stale pages.
            return POSITION_NONE;
        }
    }
}
