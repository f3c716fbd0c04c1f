package in.happy.bookhouse.base.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.DisplayUtils;
import app.util.ImageLoader;

import in.happy.bookhouse.base.data.data.bean.BannerBean;

import java.util.ArrayList;
import java.util.List;

public class CycleViewPager extends FrameLayout {
    private static final long CYCLE_DELAY = 4000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<BannerBean> banners = new ArrayList<>();
    private final List<ImageView> pages = new ArrayList<>();
    private ImageCycleListener listener;

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
            }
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
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int margin = DisplayUtils.dp2px(getContext(), 8);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = margin;
        addView(indicatorLayout, indicatorParams);
        viewPager.setAdapter(new BannerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    /**
     * Replaces the banners. A null or empty list clears the pager.
     */
    public void setData(List<BannerBean> bannerBeans, ImageCycleListener listener) {
        this.listener = listener;
        banners.clear();
        pages.clear();
        indicatorLayout.removeAllViews();
        if (bannerBeans != null) {
            banners.addAll(bannerBeans);
        }
        for (int i = 0; i < banners.size(); i++) {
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

            View dot = new View(getContext());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(getContext(), 6), DisplayUtils.dp2px(getContext(), 6));
            dotParams.leftMargin = DisplayUtils.dp2px(getContext(), 3);
            dotParams.rightMargin = DisplayUtils.dp2px(getContext(), 3);
            indicatorLayout.addView(dot, dotParams);
        }
        indicatorLayout.setVisibility(pages.size() > 1 ? VISIBLE : GONE);
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        updateIndicator(0);
        restartCycle();
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            indicatorLayout.getChildAt(i).setBackground(dot);
        }
    }

    private void restartCycle() {
        removeCallbacks(cycleTask);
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
            return POSITION_NONE;
        }
    }
}
