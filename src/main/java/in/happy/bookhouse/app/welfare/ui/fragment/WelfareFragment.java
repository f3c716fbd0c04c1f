/*
 * Drives the welfare tab. The presenter supplies rewards and tasks to a WelfareMainAdapter, and
 * adapter actions come back through the ActionListener methods to be forwarded to the presenter. A
 * header view runs a ten-minute countdown that gates repeat rewards. Its remaining time is cached
 * on every tick, cancelled in onStop when the app goes to background, and restarted from the cache
 * in onStart. bindView must run before onStart and onStop, which use the adapter without null
 * checks.
 */
package in.happy.bookhouse.app.welfare.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.shelf.CacheStore;
import app.analytics.Analytics;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.TickTimer;
import e.a.a.f.n.welfare.WelfarePresenter;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
import in.happy.bookhouse.app.welfare.adapter.WelfareMainAdapter;
import in.happy.bookhouse.app.welfare.ui.RuleDialog;
import in.happy.bookhouse.base.ui.fragment.BaseFragment;

public class WelfareFragment extends BaseFragment<WelfarePresenter> implements WelfareMainAdapter.ActionListener {
    public RecyclerView recyclerView;
    private WelfareMainAdapter mWelfareMainAdapter;
    private TextView welfareText;
    /**
     * The countdown length in milliseconds: 10 * 60 * 1000 = 600,000.
     */
    private static final long TEN_MINUTES = 10 * 60 * 1000;
    private TickTimer mCountDownTimerUtil;
    private long contdownTime;
    /**
     * Set only when onStop cancelled a running timer because the app was in background; onStart
     * uses it to decide whether to restore.
     */
    private boolean isCountDownCanceled = false;
    /**
     * Starts true so the first header click is accepted, and is false while a countdown runs.
     */
    private boolean isCountDownFinished = true;

    @Override
    public WelfarePresenter initInjector() {
        return new WelfarePresenter(this);
    }

    @Override
    public int unSelectIconId() {
        return R.mipmap.E;
    }

    @Override
    public int selectIconId() {
        return R.mipmap.D;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.M2, container, false);
    }

    /**
     * Each tick shows the remaining time and caches untilFinished times 1000, the same unit as the
     * time argument, so onStart can restart from it; for example, an untilFinished of 300 is
     * stored as 300000. Finishing shows the R4 text, reopens the header and deletes the cached
     * value, so nothing is restored later.
     */
    private void countDown(final TextView textView, long time) {
        mCountDownTimerUtil = new TickTimer(time, 1000, new TickTimer.TickListener() {
            @Override
            public void onTick(long untilFinished) {
                textView.setText(DateUtil.formatDuration(untilFinished));
                CacheStore.getInstance().putLong("welfare_bag_time", untilFinished * 1000);
            }

            @Override
            public void onFinish() {
                textView.setText(R.string.R4);
                isCountDownFinished = true;
                CacheStore.getInstance().removeValue("welfare_bag_time");
            }
        });
        mCountDownTimerUtil.start();
        // The flag is cleared after start, so header clicks are ignored until onFinish sets it
        // back.
        isCountDownFinished = false;
    }

    @Override
    public void bindView() {
        super.bindView();

        mPresenter.registerLaunchers();

        // init SwipeRefreshLayout
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.a7);
        swipeRefreshLayout.setColorSchemeResources(R.color.v2);
        swipeRefreshLayout.setOnRefreshListener(() -> onSwipeRefresh(swipeRefreshLayout));

        recyclerView = view.findViewById(R.id.A1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {});
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mWelfareMainAdapter = new WelfareMainAdapter(getContext(), this);
        recyclerView.setAdapter(mWelfareMainAdapter);
        // The initial reward amount and task list come from the presenter.
        mWelfareMainAdapter.setWelfareRewardNum(mPresenter.getRewards());
        mWelfareMainAdapter.setWelfareTasks(mPresenter.getTasks());
        View headerView = view.findViewById(R.id.Zc);
        welfareText = headerView.findViewById(R.id.Y0);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks during a running countdown are ignored. Otherwise a random reward is
                // shown, the balance is refreshed and a new ten-minute countdown begins.
                if (!isCountDownFinished) {
                    return;
                }
                mPresenter.showRandomReward();
                mWelfareMainAdapter.refreshBanlance();
                countDown(welfareText, TEN_MINUTES);
            }
        });

        view.findViewById(R.id.gd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuleDialog ruleDialog = new RuleDialog();
                ruleDialog.show(getActivity().getSupportFragmentManager(), "RuleDialog");
            }
        });
    }

    private void onSwipeRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        // The spinner is hidden immediately rather than after the adapter's reload.
        swipeRefreshLayout.setRefreshing(false);
        if (mWelfareMainAdapter != null) {
            mWelfareMainAdapter.pullDownRefresh();
        }
    }

    private void refreshReadTime() {
        if (mWelfareMainAdapter != null) {
            mWelfareMainAdapter.refreshReadTime();
        }
    }

    @Override
    public void initData() {
        mPresenter.onResume();
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
    }

    @Override
    public void onTaskClicked(int taskId) {
        // Two negative ids are special: -1 switches the root activity to tab 2, and -2 asks for
        // calendar permission. Any other id refreshes the balance and is passed to the presenter.
        if (taskId == -1) {
            ((RootActivity) getActivity()).selectTab(2);
        } else if (taskId == -2) {
            mPresenter.requestCalendarPermission();
        } else {
            mWelfareMainAdapter.refreshBanlance();
            mPresenter.onTaskClicked(taskId);
        }
    }

    @Override
    public void onRewardClicked(int rewardType) {
        mPresenter.onRewardClicked(rewardType);
    }

    @Override
    public void onShareClicked() {
        if (mPresenter != null) {
            mPresenter.onShareClicked();
        }
    }

    @Override
    public void onSignInClicked(int balance) {
        mWelfareMainAdapter.refreshBanlance();
        mPresenter.onSignInClicked(balance);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (getActivity() != null) {
            // Each time the tab becomes visible again, read time and balance are refreshed and a
            // page view event is logged with the Android id.
            if (!hidden) {
                refreshReadTime();
                onBalanceRefreshed();

                Analytics.logBundleEvent("welfare_page", AppUtils.getAndroidId());
            }
        }
    }

    public void onBalanceRefreshed() {
        if (mWelfareMainAdapter != null) {
            mWelfareMainAdapter.refreshBanlance();
        }
    }

    public void hiddeCalendarBtn() {
        if (mWelfareMainAdapter != null) {
            mWelfareMainAdapter.hiddeCalendarBtn();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isCountDownCanceled) {
            // A stored value of 0, which is the default when the key is absent, means there is
            // nothing to resume.
            contdownTime = CacheStore.getInstance().getLong("welfare_bag_time", 0L);
            if (contdownTime != 0L) {
                // The cached value is divided by 1000 for display so it matches what onTick shows,
                // then passed back as the countdown length.
                welfareText.setText(DateUtil.formatDuration(contdownTime / 1000));
                countDown(welfareText, contdownTime);
            }
        }
        mWelfareMainAdapter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a backgrounded app stops the timer, and the value cached by the last tick is what
        // onStart resumes from.
        if (AppUtils.isAppInBackground(MainApplication.getContext())) {
            if (mCountDownTimerUtil != null) {
                mCountDownTimerUtil.cancel();
                isCountDownCanceled = true;
                mCountDownTimerUtil = null;
            }
        } else {
            // A stop while still in foreground leaves any timer running, so the flag is cleared to
            // keep onStart from starting a second one.
            isCountDownCanceled = false;
        }
        mWelfareMainAdapter.onStop();
    }
}
