/*
 * Hosts four bottom tabs (home, welfare, bookshelf, me), each backed by a fragment that onCreate
 * restores from saved state or creates, then ties to a TabLayout tab. Every tab change goes
 * through showFragment, which leaves one fragment visible and hides the rest in a single
 * transaction. The activity also starts AppLovin and preloads ads once the SDK is ready, credits
 * reward extras from notification intents, and acts on app-widget launch extras. It reloads home
 * data through a network listener. In the background it starts ForegroundService and may schedule
 * an alarm; returning cancels the alarm and stops the service.
 */
package in.happy.bookhouse.app.root.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.material.tabs.TabLayout;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.main.ui.fragment.MainFragment;
import in.happy.bookhouse.app.root.ui.fragment.BookSettingsFragment;
import in.happy.bookhouse.app.root.ui.fragment.BookShelfFragment;
import in.happy.bookhouse.app.welfare.ui.fragment.WelfareFragment;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.network.NetStateChangeReceiver;
import in.happy.bookhouse.base.other.ForegroundService;
import in.happy.bookhouse.base.ui.activity.FullScreenActivity;
import in.happy.bookhouse.base.ui.fragment.TabFragment;

import app.shelf.BookShelf;
import app.shelf.CacheStore;
import app.ads.InterstitialManager;
import app.ads.RewardedAdManager;
import app.ads.RewardedInterstitialAdManager;
import app.data.repo.BalanceRepo;
import app.remote.BookDataParser;
import app.notification.AlarmScheduler;
import app.notification.ScreenStateMonitor;
import app.util.StringUtils;
import app.util.TaskExecutor;
import app.util.AppUtils;
import app.analytics.Analytics;
import app.analytics.RemoteConfig;
import app.deeplink.FacebookLinkHandler;
import app.reader.core.feature.account.model.event.BalanceChangedEvent;
import app.ui.listener.ActionCallback;
import home.rank.YuepiaoManager;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 根模块
 */
public class RootActivity extends FullScreenActivity {

    //自动发放阅豆定时任务
    private final static long AD_TIME = 4 * 60 * 60 * 1000;// 4 * 60 * 60 * 1000 4hours
    /**
     * The four tab fragments must all be non-null before initViews and showFragment run, because
     * both dereference every one of them.
     */
    private BookShelfFragment bookShelfFragment;
    private BookSettingsFragment settingsFragment;
    private WelfareFragment welfareFragment;
    private MainFragment mainFragment;

    private TabLayout navBarView;
    private ViewGroup adContainer;
    /**
     * Transaction begun by the latest showFragment call; each call replaces it and commits it.
     */
    private FragmentTransaction mTransaction;
    /**
     * Built lazily by startNotificationServices; onResume stops the service only once this intent
     * exists.
     */
    private Intent mNotificationServer;

    /**
     * Keys under which onSaveInstanceState stores each fragment and onCreate reads it back; the
     * two sides must use the same key per fragment.
     */
    private String main_f_key = "main";
    private String bs_f_key = "bs";
    private String wf_f_key = "wf";
    private String sf_f_key = "sf";
    /**
     * onShow resets this to 0. The first onHide after that reloads home data and sets it to 1, so
     * repeated onHide calls reload nothing until onShow fires again.
     */
    private int netWorkState = 0;

    public void notifyGenderChange() {
    }

    /**
     * Started in onCreate and stopped in onDestroy.
     */
    private ScreenStateMonitor mScreenListener;

    private void resetNavIconMargins() {
        changeIconImgBottomMargin(navBarView);
    }

    /**
     * Acts on the "read_appwidget" extra: "welfare" selects tab 1, and "last" opens the last-read
     * book by name. Other values do nothing.
     */
    private void appWidget() {
        String app_widget = getIntent().getStringExtra("read_appwidget");
        //福利
        if (!StringUtils.isEmpty(app_widget) && "welfare".equals(app_widget)) {
            selectTab(1);
        } else if (!StringUtils.isEmpty(app_widget) && "last".equals(app_widget)) {//跳转

            String lastReadBookName = CacheStore.getInstance().getString("current_read_book_name", "");
            // With no cached last-read name, a random book is taken from the recommendation cache;
            // for example, five parsed books give nextInt(5), an index from 0 to 4.
            if (StringUtils.isEmpty(lastReadBookName)) {
                //获取缓存的数据
                String bookvalue;
                // Gender 0 reads the main recommendation cache; any other value reads the web one.
                if (CacheStore.getInstance().getGender() == 0) {
                    bookvalue = CacheStore.getInstance().getMainRecommendCache();
                } else {
                    bookvalue = CacheStore.getInstance().getWebRecommendCache();
                }
                if (!StringUtils.isEmpty(bookvalue)) {
                    List<BookShelfBean> data = BookDataParser.getInstance().parseBookShelfList(bookvalue);
                    if (data != null && !data.isEmpty()) {
                        lastReadBookName = data.get(new Random().nextInt(data.size())).getName();
                    }
                }
            }
            // Runs even when neither cache yielded a name, passing whatever lookup result is left.
            BookShelf.openMain(this, lastReadBookName);
        }
    }

    /**
     * The AppLovin init callback may arrive off the main thread, so startAd is posted to the main
     * looper when needed and otherwise run directly.
     */
    private void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
        //applovin:You should start loading ads only when initialized
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    startAd();
                }
            });
        } else {
            startAd();
        }
    }

    /**
     * Walks the view tree depth-first and zeroes the bottom margin of every ImageView, then
     * requests layout so the change is applied. The cast requires each ImageView's parent to
     * supply MarginLayoutParams.
     */
    private void changeIconImgBottomMargin(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View sv = root.getChildAt(i);
            if (sv instanceof ViewGroup) {
                changeIconImgBottomMargin((ViewGroup) sv);
            } else if (sv instanceof ImageView) {
                ((ViewGroup.MarginLayoutParams) sv.getLayoutParams()).bottomMargin = (0);
                sv.requestLayout();
            }
        }
    }

    /**
     * Hides only mainFragment; showFragment hides the other three itself.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (null != mainFragment) {
            transaction.hide(mainFragment);
        }
    }

    /**
     * Each tab gets its text and icon and is attached to its fragment, so showFragment can swap
     * that tab's icon later. Home starts with its selected icon, the others with unselected ones.
     */
    private void initViews() {
        navBarView = findViewById(R.id.M7);
        adContainer = findViewById(R.id.f1);
        //首页
        TabLayout.Tab mainTab = navBarView.newTab();
        mainTab.setText(MainApplication.getAppResources().getText(R.string.q0));
        mainTab.setIcon(mainFragment.selectIconId());
        mainFragment.attachTab(mainTab);
        //福利
        TabLayout.Tab welfareTab = navBarView.newTab();
        welfareTab.setText(MainApplication.getAppResources().getText(R.string.Q4));
        welfareTab.setIcon(welfareFragment.unSelectIconId());
        welfareFragment.attachTab(welfareTab);
        //书架
        TabLayout.Tab bookShelfTab = navBarView.newTab();
        bookShelfTab.setText(MainApplication.getAppResources().getText(R.string.m0));
        bookShelfTab.setIcon(bookShelfFragment.unSelectIconId());
        bookShelfFragment.attachTab(bookShelfTab);
        //我的
        TabLayout.Tab meTab = navBarView.newTab();
        meTab.setText(MainApplication.getAppResources().getText(R.string.l0));
        meTab.setIcon(settingsFragment.unSelectIconId());
        settingsFragment.attachTab(meTab);

        // Adding order fixes positions 0 home, 1 welfare, 2 bookshelf, 3 me; the listener branches
        // and selectTab(1) depend on it.
        navBarView.addTab(mainTab);
        navBarView.addTab(welfareTab);
        navBarView.addTab(bookShelfTab);
        navBarView.addTab(meTab);

        //设置底部BottomBar字体图标不居中
        navBarView.post(() -> changeIconImgBottomMargin(navBarView));

        // Registered after the tabs are added, so selection changes during setup do not reach it;
        // onCreate shows mainFragment directly instead.
        navBarView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //通过设置 icon+文字 ,让选中颜色发生改变
                int pos = tab.getPosition();
                if (pos == 2) {//书架
                    showFragment(bookShelfFragment);
                } else if (pos == 1) {//福利
                    showFragment(welfareFragment);
                } else if (pos == 3) {//我的
                    showFragment(settingsFragment);
                } else {//首页
                    showFragment(mainFragment);
                }
                //变换
                changeIconImgBottomMargin(navBarView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores the unselected icon for the tab being left; leaving the bookshelf tab
                // also empties adContainer.
                int pos = tab.getPosition();
                if (pos == 1) {//福利
                    tab.setIcon(R.mipmap.E);
                } else if (pos == 2) { //书架
                    adContainer.removeAllViews();
                    tab.setIcon(R.mipmap.t);
                } else if (pos == 3) {//我的
                    tab.setIcon(R.mipmap.B);
                } else { //首页
                    tab.setIcon(R.mipmap.z);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting home scrolls its list back to the top, but only once its
                // recyclerView exists.
                if (tab.getPosition() == 0) {
                    if (null != mainFragment.recyclerView) {
                        mainFragment.recyclerView.scrollToPosition(0);
                    }
                }
            }
        });
    }

    /**
     * Acts only on intents carrying the notification action. The extra is removed before
     * crediting, so a later onResume on the same intent reads 0 and adds nothing. For example,
     * rewards = 50 adds 50, logs "50" and shows the toast. The stored time is what onStop checks
     * before scheduling the alarm.
     */
    private void notifyData() {

        Intent intent = getIntent();
        if ("in.happy.bookhouse.app.notification.action".equals(intent.getAction())) {
            int rewards = intent.getIntExtra("rewards", 0);
            if (rewards != 0) {
                intent.removeExtra("rewards");
                BalanceRepo.addBalance(rewards);
                Analytics.logBundleEvent("notifi_reward_shubi", "" + rewards);
                CacheStore.getInstance().saveLong("today_reward_time", System.currentTimeMillis());
                Toast.makeText(this, getString(R.string.Z3, rewards), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void processRoute() {
        new FacebookLinkHandler(this).start();
    }

    /**
     * Moves the whole task to the background instead of finishing, so the activity and its
     * fragments stay alive.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * EventBus delivers this on the main thread, after the registration in onCreate and until
     * onDestroy unregisters it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceRefreshedEvent(BalanceChangedEvent event) {
        welfareFragment.onBalanceRefreshed();
        settingsFragment.onBalanceRefreshed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d1);

        //RemoteConfig
        RemoteConfig.getInstance().fetchRemoteConfig(this);

        //初始化applovin
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        // Ads are preloaded only from this callback, after the SDK reports it is initialized.
        AppLovinSdk.initializeSdk(this, configuration -> onSdkInitialized(configuration));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.WHITE);
        }

        if (null != savedInstanceState) {
            // Re-created from its launch intent, whose reward the first instance already added.
            getIntent().removeExtra("rewards");
            // Reuses the instances the FragmentManager re-added, so no duplicates are added to the
            // container. Any fragment that was not saved stays null and is created below.
            mainFragment = (MainFragment) getSupportFragmentManager().getFragment(savedInstanceState, main_f_key);
            settingsFragment = (BookSettingsFragment) getSupportFragmentManager().getFragment(savedInstanceState, sf_f_key);
            bookShelfFragment = (BookShelfFragment) getSupportFragmentManager().getFragment(savedInstanceState, bs_f_key);
            welfareFragment = (WelfareFragment) getSupportFragmentManager().getFragment(savedInstanceState, wf_f_key);
        }
        if (null == mainFragment) {
            mainFragment = new MainFragment();
        }
        if (null == bookShelfFragment) {
            bookShelfFragment = new BookShelfFragment();
        }
        if (null == welfareFragment) {
            welfareFragment = new WelfareFragment();
        }
        if (null == settingsFragment) {
            settingsFragment = new BookSettingsFragment();
        }

        // Home is shown before initViews, which needs all four fragments to exist to build the
        // tabs.
        showFragment(mainFragment);

        initViews();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.v2));
        }
        NetStateChangeReceiver.addListener(new ActionCallback() {
            @Override
            public void onShow() {
                netWorkState = 0;
            }

            @Override
            public void onHide() {
                if (netWorkState == 0) {
                    //加载榜单
                    if (null != mainFragment.mPresenter) {
                        // Reloads rankings, banners and shelves for the cached gender, then
                        // refreshes the home presenter; this is skipped while mPresenter is null.
                        int gender = CacheStore.getInstance().getGender();
                        YuepiaoManager.getInstance().loadRankings(gender);
                        YuepiaoManager.getInstance().loadBanners(gender);
                        YuepiaoManager.getInstance().loadShelves(gender);
                        mainFragment.mPresenter.refreshAll();
                    }
                    netWorkState = 1;
                }
            }
        });

        // One-time reset on first launch. The flag is saved as false before the reset, so it never
        // repeats.
        if (CacheStore.getInstance().getBoolean("first_run2", true)) {
            CacheStore.getInstance().saveBoolean("first_run2", false);
            BalanceRepo.resetSubscribeChapters();
        }

        // Paired with unregisterReceiver in onDestroy.
        NetStateChangeReceiver.registerReceiver(this);
        processRoute();

        EventBus.getDefault().register(this);

        //分析统计
        Analytics.setUserId(AppUtils.getAndroidId());
        YuepiaoManager.getInstance().fetchYuepiao();

        // Turning the screen on starts the notification service through the same path onStop uses.
        mScreenListener = new ScreenStateMonitor(this);
        mScreenListener.startMonitoring(new ScreenStateMonitor.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                startNotificationServices();
            }

            @Override
            public void onScreenOff() {

            }

            @Override
            public void onUserPresent() {

            }
        });
        // Runs last because selectTab needs navBarView and its tabs to exist.
        appWidget();
    }

    /**
     * Releases the receiver, the EventBus subscription and the screen monitor that onCreate set
     * up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NetStateChangeReceiver.unregisterReceiver(this);
        EventBus.getDefault().unregister(this);
        mScreenListener.stopMonitoring();
    }

    /**
     * Credits any notification reward, then stops the service started while the app was in the
     * background; a failure to stop is only printed.
     */
    @Override
    public void onResume() {
        super.onResume();

        notifyData();

        try {
            if (null != mNotificationServer) {
                stopService(mNotificationServer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so notifyData in the following onResume reads the new extras;
        // without this, getIntent keeps returning the launch intent.
        setIntent(intent);
    }

    /**
     * Only fragments currently added are put, since FragmentManager.putFragment throws for a
     * fragment it does not hold. Tabs never opened are not saved and are created fresh on restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (null != mainFragment && mainFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, main_f_key, mainFragment);
        }
        if (null != bookShelfFragment && bookShelfFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, bs_f_key, bookShelfFragment);
        }
        if (null != settingsFragment && settingsFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, sf_f_key, settingsFragment);
        }
        if (null != welfareFragment && welfareFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, wf_f_key, welfareFragment);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cancels any alarm onStop scheduled while the app was in the background.
        AlarmScheduler.getInstance(this).cancel(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Acts only when the whole app has gone to the background. The alarm is scheduled AD_TIME
        // later unless a notification reward was stamped today; a stamp from yesterday makes
        // isSameDay false, so it schedules.
        if (AppUtils.isAppInBackground(this)) {
            startNotificationServices();

            long rewardTime = CacheStore.getInstance().getLong("today_reward_time", 0);
            if (rewardTime == 0 || !AppUtils.isSameDay(rewardTime)) {//表示没有收取阅豆
                AlarmScheduler.getInstance(this).schedule(this, AD_TIME);
            }

        }
    }

    /**
     * If remote config enables notifications, the service is started on every call. Otherwise it
     * starts only on the call that first builds the intent. Android O and later require
     * startForegroundService, and start failures are only printed.
     */
    private void startNotificationServices() {
        int version = android.os.Build.VERSION.SDK_INT;
        if (RemoteConfig.getInstance().isNotificationEnabled()) {
            if (mNotificationServer == null) {
                mNotificationServer = new Intent(this, ForegroundService.class);
            }
            try {
                if (version >= Build.VERSION_CODES.O) {
                    startForegroundService(mNotificationServer);
                } else {
                    startService(mNotificationServer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (mNotificationServer == null) {
                mNotificationServer = new Intent(this, ForegroundService.class);
                try {
                    if (version >= Build.VERSION_CODES.O) {
                        startForegroundService(mNotificationServer);
                    } else {
                        startService(mNotificationServer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Ignored until initViews has set navBarView.
     */
    public void selectTab(int pos) {
        if (null != navBarView) {
            navBarView.selectTab(navBarView.getTabAt(pos));
        }
    }

    /**
     * Switches the tab to its selected icon, then delegates; the cast picks the Fragment overload
     * instead of recursing into this one.
     */
    private void showFragment(TabFragment fragment) {
        if (null != fragment.getTab()) {
            fragment.getTab().setIcon(fragment.selectIconId());
        }
        showFragment((Fragment) fragment);
    }

    /**
     * Builds one transaction that shows the target, adding it to container O6 on its first show,
     * and hides the other three by reference comparison. A null fragment commits nothing.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        mTransaction = fm.beginTransaction();
        hideFragment(mTransaction);
        if (null != fragment) {
            if (fragment.isAdded()) {
                mTransaction.show(fragment);
            } else {
                mTransaction.add(R.id.O6, fragment).show(fragment);
            }
            if (mainFragment != fragment) {
                mTransaction.hide(mainFragment);
            }
            if (bookShelfFragment != fragment) {
                mTransaction.hide(bookShelfFragment);
            }
            if (welfareFragment != fragment) {
                mTransaction.hide(welfareFragment);
            }
            if (settingsFragment != fragment) {
                mTransaction.hide(settingsFragment);
            }
            mTransaction.commit();
        }
    }

    /**
     * Preloads interstitial, rewarded and rewarded-interstitial ads; reached only through
     * onSdkInitialized, on the main thread.
     */
    private void startAd() {
        //插页广告
        InterstitialManager.getInstance().preload(this);
        //激励广告
        RewardedAdManager.getInstance().preload(this);
        //激励插页广告
        RewardedInterstitialAdManager.getInstance().preload(this);

    }


}
