/*
 * Runs the home page: a vertical list of banner, hot-book, recommendation and rank sections, with
 * male and female tabs above it. bindView restores the cached gender, highlights the matching tab,
 * wires the tab clicks and a scroll listener for paging, and creates the adapter. The presenter
 * built in initInjector reports results through the ShelfView notify methods, which pass each list
 * straight to the adapter. Changing tabs updates the shared gender field, saves it to CacheStore,
 * asks the adapter to refetch its four sections and tells a RootActivity host. The notify methods
 * and the paging listener assume bindView has already created the adapter.
 */
package in.happy.bookhouse.app.main.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.shelf.BookShelf;
import app.shelf.CacheStore;
import app.util.DisplayUtils;
import app.ui.shelf.ShelfPresenter;
import app.ui.shelf.view.ShelfView;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.main.ui.adapter.MainPageAdapter;
import in.happy.bookhouse.app.reader.presenter.onLoadMoreListener;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
import in.happy.bookhouse.base.data.data.bean.BannerBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.ui.fragment.BaseFragment;

import java.util.List;

/**
 * Home page fragment. Gender 0 selects the male tab and any other value selects the female tab.
 * The chosen gender decides which banner and book lists the adapter loads.
 */
public class MainFragment extends BaseFragment<ShelfPresenter> implements ShelfView {
    public RecyclerView recyclerView;
    /**
     * Assigned at the end of bindView. The tab handlers check it for null, but the notify methods
     * and the load-more listener do not.
     */
    private MainPageAdapter mainPageAdapter;
    /**
     * Starts as 1, the female tab, until bindView replaces it with the value in CacheStore.
     */
    private int gender = 1;

    @Override
    public void initData() {

    }

    @Override
    public ShelfPresenter initInjector() {
        // The presenter receives this fragment as its ShelfView, so its results come back through
        // the notify methods below.
        return new ShelfPresenter(this);
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        // Starts loading every section. Results arrive later through notifyBannerUpdate and the
        // other notify callbacks.
        mPresenter.refreshAll();
    }

    @Override
    public void bindView() {
        super.bindView();
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.db);
        swipeRefreshLayout.setColorSchemeResources(R.color.v2);

        // The refresh layout is coloured but disabled, so pulling down starts no refresh and it
        // only wraps the list.
        swipeRefreshLayout.setEnabled(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.q5);

        // Tapping this view opens search through BookShelf.openSearch.
        view.findViewById(R.id.F9).setOnClickListener(v -> BookShelf.openSearch());

        TextView male = (TextView) view.findViewById(R.id.P6);
        TextView female = (TextView) view.findViewById(R.id.qd);
        // Any cached value other than 0 highlights the female tab.
        gender = CacheStore.getInstance().getGender();
        if (gender == 0) {
            redSelect(male, female, 0);
        } else {
            redSelect(male, female, 1);
        }
        // Each handler gets both tabs so it can highlight one and reset the other.
        male.setOnClickListener(v -> selectMaleTab(male, female, v));
        female.setOnClickListener(v -> selectFemaleTab(male, female, v));

        //LayoutManager 即布局管理者。
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

        });

        //RecyclerView.ItemAnimator 即Item的随着其数据变化所展现的动画。
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Pages only when the list has more than three items. For example, countItem 3 loads
        // nothing and countItem 4 calls loadingMore. The current gender is read when the callback
        // fires, so a tab switch changes which gender loads next.
        recyclerView.addOnScrollListener(new onLoadMoreListener() {
            @Override
            public void onLoading(int countItem, int lastItem) {
                if (countItem > 3) {
                    // Here this is the scroll listener, not the fragment, and the adapter receives
                    // it.
                    mainPageAdapter.loadingMore(this, gender);
                }
            }
        });

        // The adapter is created after the scroll listener is registered. The listener reads the
        // field only when it fires, so it sees this instance.
        mainPageAdapter = new MainPageAdapter(getActivity());
        recyclerView.setAdapter(mainPageAdapter);
    }

    /**
     * Highlights exactly one tab. Gender 0 selects male, and anything else selects female.
     */
    public void redSelect(TextView male, TextView female, int gender) {
        // These calls resolve to the private two-argument overload that styles a single TextView.
        if (gender == 0) {
            redSelect(male, true);
            redSelect(female, false);
        } else {
            redSelect(male, false);
            redSelect(female, true);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the returned view is not added to container here.
        return inflater.inflate(R.layout.X0, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int unSelectIconId() {
        return R.mipmap.z;
    }

    @Override
    public int selectIconId() {
        return R.mipmap.y;
    }

    @Override
    public void notifyBannerUpdate(List<BannerBean> banner) {
        // Presenter results are handed straight to the adapter with no copying or filtering here.
        mainPageAdapter.updateBanner(banner);
    }

    @Override
    public void notifyWomenHotbooksUpdate(List<BookShelfBean> beans) {
        mainPageAdapter.setWomenHotbooks(beans);
    }

    @Override
    public void notifyManHotbooksUpdate(List<BookShelfBean> beans) {
        mainPageAdapter.setManHotbooks(beans);
    }

    @Override
    public void notifyRecommendUpdate(List<BookShelfBean> beans) {
        mainPageAdapter.setRecommendBook(beans);
    }

    /**
     * Does nothing if female is already selected. Otherwise it updates the field, the tabs and the
     * cache, reloads all four sections for gender 1, and then informs the host.
     */
    private void selectFemaleTab(TextView male, TextView female, View view) {
        // Tapping the tab that is already active does nothing: no refetch and no host
        // notification.
        if (gender != 1) {
            gender = 1;
            redSelect(male, female, 1);
            // Saving the value means the next bindView restores this tab from CacheStore.
            CacheStore.getInstance().saveGender(1);
            if (mainPageAdapter != null) {
                mainPageAdapter.fetchBanner(1);
                mainPageAdapter.fetchBookShelfList(1);
                mainPageAdapter.fetchRecommendList(1);
                mainPageAdapter.fetchRankBookList(1);
            }

            // The host is told only after the tabs, the cache and the fetch requests are updated.
            notifyGenderChange();
        }
    }

    private void notifyGenderChange() {
        // Only a RootActivity host is notified. Any other host, or no activity at all, is skipped.
        FragmentActivity activity = getActivity();
        if (activity instanceof RootActivity) {
            ((RootActivity) activity).notifyGenderChange();
        }
    }

    /**
     * Same steps as selectFemaleTab, with gender 0.
     */
    private void selectMaleTab(TextView male, TextView female, View view) {
        if (gender != 0) {
            gender = 0;
            redSelect(male, female, 0);
            CacheStore.getInstance().saveGender(0);
            if (mainPageAdapter != null) {
                mainPageAdapter.fetchBanner(0);
                mainPageAdapter.fetchBookShelfList(0);
                mainPageAdapter.fetchRecommendList(0);
                mainPageAdapter.fetchRankBookList(0);
            }

            notifyGenderChange();
        }
    }

    /**
     * Selected state uses colour, bold text and a bottom drawable at its intrinsic size with 5dp
     * padding. Unselected state uses the other colour, normal weight and no drawable.
     */
    private void redSelect(TextView tv, boolean isSelect) {
        Context context = MainApplication.getContext();
        if (isSelect) {
            tv.setTextColor(context.getResources().getColor(R.color.u2));
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    context.getResources().getDrawable(R.drawable.q4));
            tv.setCompoundDrawablePadding(DisplayUtils.dp2px(context, 5.0F));
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.W));
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // Clears the bottom indicator drawable that the selected branch added.
            tv.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The host is re-notified whenever the fragment becomes visible again, but not when it is
        // hidden.
        if (hidden) {
            return;
        }
        notifyGenderChange();
    }
}
