/*
 * Pager adapter over a fixed list of prebuilt page views. instantiateItem adds the view at that
 * position to the container and returns the view itself as the page key, which is why
 * isViewFromObject compares by identity and destroyItem simply removes it; views are reused, never
 * recreated.
 */
package in.happy.bookhouse.base.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    public List<View> mPages;

    public ViewPagerAdapter(List<View> pages) {
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages == null ? 0 : mPages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View pageView = mPages.get(position);
        container.addView(pageView);
        return pageView;
    }

}
