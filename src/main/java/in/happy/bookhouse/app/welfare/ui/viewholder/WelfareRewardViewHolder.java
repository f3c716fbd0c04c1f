/*
 * Renders a four-column grid of timed rewards. Tapping an unclaimed card while an ad is available
 * marks it claimed, reports its reward to the listener and starts a per-second countdown that
 * makes the card claimable again when it ends. Running timers are kept in map by reward id, so
 * restarting a card's countdown cancels the earlier timer for that id. Reward state lives in the
 * beans and is saved as JSON when a countdown ends, and also when onStop finds the app in the
 * background, which also cancels running timers. onStart then reloads the saved list if timers
 * were cancelled.
 */
package in.happy.bookhouse.app.welfare.ui.viewholder;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.shelf.CacheStore;
import app.ads.InterstitialManager;
import app.ads.RewardedAdManager;
import app.analytics.Analytics;
import app.remote.BookDataParser;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.TickTimer;
import e.a.a.f.n.listener.RefreshListener;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.root.ui.other.NoScrollGridLayoutManager;
import in.happy.bookhouse.app.welfare.adapter.WelfareMainAdapter;
import in.happy.bookhouse.base.data.data.bean.RewardsBean;

import java.util.HashMap;
import java.util.List;

public class WelfareRewardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Running countdowns by reward id. countDown keeps one entry per id, and onStop removes the
     * entries whose timers it cancels.
     */
    private HashMap<String, TickTimer> map = new HashMap<>(4);

    /**
     * Set when onStop cancels at least one timer while the app is in the background, and cleared
     * when onStop runs with the app in the foreground. onStart reads it to decide whether to
     * rebuild the list from storage.
     */
    private boolean isCanceled = false;

    private BaseQuickAdapter rewardAdapter;

    private RecyclerView mRecycleView;

    public WelfareRewardViewHolder(View inflate, List<RewardsBean> mRewardsData, RefreshListener listener) {
        super(inflate);

        mRecycleView = inflate.findViewById(R.id.T8);
        initRecycleView();

        rewardAdapter = new BaseQuickAdapter<RewardsBean, BaseViewHolder>(R.layout.O2, mRewardsData) {

            @Override
            public void convert(BaseViewHolder holder, RewardsBean bean) {
                holder.setText(R.id.fd, String.valueOf(bean.getClick_reward()));

                // Click state 1 means claimed and counting down. Rebinding such a card starts a
                // new countdown from the bean's remaining time, and countDown cancels the timer
                // previously stored for this id.
                if (bean.getClick_state() == 1) {
                    holder.getView(R.id.fd).setSelected(true);
                    holder.getView(R.id.dd).setSelected(true);
                    countDown(holder, bean);
                } else {
                    holder.getView(R.id.fd).setSelected(false);
                    holder.getView(R.id.dd).setSelected(false);
                }

                holder.getView(R.id.bd).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With neither a rewarded ad nor any interstitial ready, a rewarded ad is
                        // preloaded, the user sees a toast and the card stays unclaimed. This
                        // check runs before the claimed check, so a tap on a claimed card can also
                        // trigger a preload.
                        if (!RewardedAdManager.getInstance().isReady()
                                && !InterstitialManager.getInstance().isAnyReady()) {
                            RewardedAdManager.getInstance().preload((Activity) getContext());
                            Toast.makeText(MainApplication.getContext(), R.string.s5, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // A card that is already counting down ignores further taps, so each
                        // countdown grants its reward once.
                        if (bean.getClick_state() == 1) {
                            return;
                        }

                        // The state is set before notifyItemChanged so the rebind draws the card
                        // as selected. That rebind also reaches countDown through convert, and of
                        // the two timers, whichever starts later cancels and replaces the other in
                        // map.
                        bean.setClick_state(1);
                        notifyItemChanged(holder.getAdapterPosition());

                        if (listener != null) {
                            listener.notifyRefreshData(WelfareMainAdapter.ITEM_TYPE_REWARD, bean.getClick_reward());
                        }
                        countDown(holder, bean);

                        Analytics.logBundleEvent("welfare_name", "reward::" + bean.getClick_reward());

                    }
                });

            }
        };

        mRecycleView.setAdapter(rewardAdapter);
    }

    private void countDown(BaseViewHolder holder, RewardsBean bean) {

        // Counts down from the bean's stored countdown time with a 1000 interval. Each tick writes
        // the remaining time back into the bean in milliseconds, so a rebind or a saved copy
        // resumes from there. For example, 42 seconds left is stored as 42000.
        TickTimer timer = new TickTimer(bean.getCountdown_time(), 1000, new TickTimer.TickListener() {
            @Override
            public void onTick(long secondsUntilFinished) {
                holder.setText(R.id.dd, DateUtil.formatDuration(secondsUntilFinished));
                bean.setCountdown_time(secondsUntilFinished * 1000);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the card becomes claimable again with a fresh
                // five-minute countdown (5 * 60 * 1000 = 300000 ms). The whole list is then saved
                // so the reset is kept.
                holder.setText(R.id.dd, R.string.c5);
                bean.setClick_state(0);
                bean.setCountdown_time(5 * 60 * 1000);

                setWelfareRewardJson(rewardAdapter.getData());

                // RecyclerView forbids notifyItemChanged while it is computing layout, so in that
                // case the update is posted to run after the current pass.
                if (mRecycleView.isComputingLayout()) {
                    mRecycleView.post(new Runnable() {
                        @Override
                        public void run() {
                            mRecycleView.getAdapter().notifyItemChanged(holder.getAdapterPosition());
                        }
                    });
                } else {
                    mRecycleView.getAdapter().notifyItemChanged(holder.getAdapterPosition());
                }

            }
        });

        // The new timer starts before the old timer for the same id is cancelled and replaced,
        // which leaves only the newest timer per id in map.
        timer.start();

        TickTimer preTimer = map.get(bean.getReward_id());
        if (preTimer != null) {
            preTimer.cancel();
        }

        map.put(bean.getReward_id(), timer);
    }

    public void handleContentEvent() {

    }

    private void initRecycleView() {
        // Four columns with scrolling turned off, so the grid takes its full height inside the
        // outer list instead of scrolling on its own.
        NoScrollGridLayoutManager manager = new NoScrollGridLayoutManager(MainApplication.getContext(), 4);
        manager.setScrollEnabled(false);
        mRecycleView.setLayoutManager(manager);
    }

    /**
     * Serialises every bean, including its click state and remaining countdown, with fastjson and
     * stores the result. notifyDataSetChanged reads the same stored JSON back.
     */
    private void setWelfareRewardJson(List<RewardsBean> rewardList) {
        String welfareRewardJson = com.alibaba.fastjson.JSON.toJSONString(rewardList);
        AppLog.errorWithTag("jdoe","setWelfareRewardJson ::"+welfareRewardJson);

        CacheStore.getInstance().saveWelfareRewardJson(welfareRewardJson);
    }

    /**
     * Replaces the adapter's list with the stored reward JSON; a null parse result leaves the
     * current list in place. Timers are not restarted here directly; convert restarts one for each
     * bean still in click state 1.
     */
    public void notifyDataSetChanged() {
        String welfareRewardJson = CacheStore.getInstance().getWelfareRewardJson();
        List<RewardsBean> rewardList = BookDataParser.getInstance().parseRewards(welfareRewardJson);
        if (rewardList == null) return;

        if (mRecycleView != null && rewardAdapter != null) {
            rewardAdapter.setList(rewardList);
            rewardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads only after onStop has cancelled timers, so the beans resume from the remaining times
     * saved at that stop.
     */
    public void onStart() {
        if (isCanceled) {
            notifyDataSetChanged();
        }
    }

    public void onStop() {
        // State is saved and the timers of claimed cards are cancelled only when the whole app is
        // in the background. A stop while the app stays in the foreground leaves the timers
        // running and clears isCanceled.
        if (AppUtils.isAppInBackground(MainApplication.getContext())) {

            if (rewardAdapter != null) {

                List<RewardsBean> mList = rewardAdapter.getData();

                setWelfareRewardJson(mList);

                for (RewardsBean item : mList) {
                    if (item.getClick_state() == 1) {
                        CountDownTimer timer = map.get(item.getReward_id());
                        if (timer != null) {
                            timer.cancel();
                            isCanceled = true;
                            map.remove(item.getReward_id());
                        }
                    }
                }
            }

        } else {
            isCanceled = false;
        }
    }

}
