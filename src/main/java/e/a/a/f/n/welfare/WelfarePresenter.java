/*
 * Drives the welfare screen's reward flows: it registers share and calendar-permission result
 * launchers on the host fragment, shows reward dialogs and, when a reward is claimed, picks the
 * order in which three ad managers are tried from a remote rate and a rotating counter. The first
 * ad that is ready is shown, and the reward is credited through grantReward. grantReward adds
 * balance, shows a toast, posts a BalanceChangedEvent and can show a second dialog. Task and
 * reward lists are parsed from cached JSON. registerLaunchers must run before the share or
 * calendar actions, which return silently while their launcher is null.
 */
package e.a.a.f.n.welfare;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.shelf.CacheStore;
import app.ads.InterstitialManager;
import app.ads.RewardedAdListener;
import app.ads.RewardedAdManager;
import app.ads.RewardedInterstitialAdManager;
import app.analytics.Analytics;
import app.analytics.RemoteConfig;
import app.data.repo.BalanceRepo;
import app.data.repo.SignInRepo;
import app.remote.BookDataParser;
import app.ui.presenter.BasePresenter;
import app.util.AppUtils;
import app.util.CalendarHelper;
import app.util.RandomUtil;
import app.reader.core.feature.account.model.event.BalanceChangedEvent;
import app.splash.support.WelfareTaskStore;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.welfare.ui.RewardDialog;
import in.happy.bookhouse.app.welfare.ui.fragment.WelfareFragment;
import in.happy.bookhouse.base.data.data.bean.RewardsBean;
import in.happy.bookhouse.base.data.data.bean.TaskBean;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WelfarePresenter extends BasePresenter implements WelfareView {
    /**
     * Host fragment: the launchers are registered on it, and addCalendarEvent casts it to
     * WelfareFragment, so it must be one.
     */
    private Fragment fragment;
    /**
     * Read once in the constructor and used by every toast, dialog and ad show, so the fragment
     * must already be attached when the presenter is built.
     */
    private FragmentActivity activity;
    /**
     * Null until registerLaunchers runs; onShareClicked does nothing while it is null.
     */
    private ActivityResultLauncher<Intent> shareLauncher;

    /**
     * Null until registerLaunchers runs; requestCalendarPermission does nothing while it is null.
     */
    private ActivityResultLauncher<String[]> permissionLauncher;

    public WelfarePresenter(Fragment fragment) {
        this.fragment = fragment;
        activity = fragment.getActivity();
    }

    /**
     * Must run before the fragment reaches the started state, because AndroidX throws if
     * registerForActivityResult is called later. Each call registers new launchers and overwrites
     * both fields.
     */
    public void registerLaunchers() {
        shareLauncher = fragment.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Runs on any return from the chooser, whatever the result code: the share
                        // time is stored and 20 is credited, followed by the follow-up dialog.
                        CacheStore.getInstance().saveLong("welfare_share_time", System.currentTimeMillis());
                        grantReward(20, true);
                    }
                });

        permissionLauncher = fragment.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // The null checks come first because Map.get returns null for a permission
                        // missing from the result, and unboxing null would throw. Both permissions
                        // must be granted to add the event; otherwise a toast is shown.
                        if (result.get(Manifest.permission.WRITE_CALENDAR) != null && result.get(Manifest.permission.READ_CALENDAR) != null
                                && result.get(Manifest.permission.WRITE_CALENDAR) && result.get(Manifest.permission.READ_CALENDAR)) {
                            addCalendarEvent();
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.T4), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void requestCalendarPermission() {
        if (permissionLauncher == null) {
            return;
        }
        // Only WRITE_CALENDAR is checked; if it is already granted, the event is added directly
        // without asking for READ_CALENDAR.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR});
            return;
        }
        addCalendarEvent();
    }

    @Override
    public void showRandomReward() {
        // The reward is credited here before the dialog opens. A claim in the dialog then goes
        // through the ad flow with showRewardDialog false, which credits the same amount again
        // through grantReward.
        int reward = AppUtils.getRandomArrayItem();
        BalanceRepo.addBalance(reward);
        showRewardDialog(reward);
    }

    @Override
    public void onRewardClicked(int reward) {
        // The remote rate decides which ad type is tried first; the next one is tried when it is not ready
        int rewardRate = RemoteConfig.getInstance().getVideoInterstitialRate();
        int rv = RandomUtil.randomInt(0, 100);
        // A rate of exactly 50 switches to strict rotation, where nextVideoCount's result modulo 3
        // picks the order. For example, a returned count of 7 gives index 1 (video, interstitial,
        // rewarded), 8 gives 2 (rewarded, video, interstitial) and 9 gives 0 (interstitial, video,
        // rewarded).
        if (rewardRate == 50) {
            int videoCount = RemoteConfig.getInstance().nextVideoCount();
            int nextIndex = videoCount % 3;
            if (nextIndex == 1) {
                if (tryVideoAd(reward, true)) {
                    return;
                }
                if (tryInterstitial(reward, true)) {
                    return;
                }
                // Advancing the counter again before the last fallback shifts the rotation that
                // the next click will use.
                RemoteConfig.getInstance().nextVideoCount();
                if (tryRewardedAd(reward, true)) {
                    return;
                }
            } else if (nextIndex == 2) {
                if (tryRewardedAd(reward, true)) {
                    return;
                }
                if (tryVideoAd(reward, true)) {
                    return;
                }
                RemoteConfig.getInstance().nextVideoCount();
                if (tryInterstitial(reward, true)) {
                    return;
                }
            } else {
                if (tryInterstitial(reward, true)) {
                    return;
                }
                if (tryVideoAd(reward, true)) {
                    return;
                }
                RemoteConfig.getInstance().nextVideoCount();
                if (tryRewardedAd(reward, true)) {
                    return;
                }
            }
        } else if (rewardRate > rv) {
            if (tryInterstitial(reward, true)) {
                return;
            }
            if (tryVideoAd(reward, true)) {
                return;
            }
            RemoteConfig.getInstance().nextVideoCount();
            if (tryRewardedAd(reward, true)) {
                return;
            }
        } else {
            // If none of the three is ready, nothing is shown or credited for this click; each
            // failed try has already started a preload for later.
            if (tryRewardedAd(reward, true)) {
                return;
            }
            if (tryInterstitial(reward, true)) {
                return;
            }
            RemoteConfig.getInstance().nextVideoCount();
            if (tryVideoAd(reward, true)) {
                return;
            }
        }
    }

    @Override
    public void onShareClicked() {
        if (shareLauncher == null) {
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_TEXT, MainApplication.getContext().getString(R.string.r4));
        Intent chooserIntent = Intent.createChooser(shareIntent, MainApplication.getContext().getString(R.string.e5));
        // The reward is triggered by the launcher's result callback registered above, not by the
        // share itself.
        shareLauncher.launch(chooserIntent);
    }

    @Override
    public void onSignInClicked(int day) {
        // The amount comes from SignInRepo for the given day. No balance is added here, only when
        // the dialog's claim leads to a shown ad.
        int reward = SignInRepo.getSignInReward(day);
        showRewardDialog(reward);
    }

    @Override
    public void onTaskClicked(int reward) {
        // As with sign-in, the balance changes only through the dialog's claim path.
        showRewardDialog(reward);
    }

    @Override
    public List<TaskBean> getTasks() {
        // Tasks and rewards come from different stores but use the same parser; each list is
        // whatever the parser returns for the cached JSON.
        String welfareTaskJson = WelfareTaskStore.getWelfareTaskJson(MainApplication.getContext());
        return BookDataParser.getInstance().parseTasks(welfareTaskJson);
    }

    @Override
    public List<RewardsBean> getRewards() {
        String welfareRewardJson = CacheStore.getInstance().getWelfareRewardJson();
        return BookDataParser.getInstance().parseRewards(welfareRewardJson);
    }

    @Override
    public void onResume() {
    }

    /**
     * The claim callback repeats onRewardClicked's ad ordering but passes showRewardDialog false,
     * so a shown ad credits the reward with only a toast instead of opening another dialog. The
     * claim is ignored when the activity is null or finishing.
     */
    private void showRewardDialog(int reward) {
        RewardDialog rewardDialog = new RewardDialog();
        rewardDialog.setRewardDialog(reward, new RewardDialog.RewardClickedCallback() {
            @Override
            public void onRewardClaimed() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                int rewardRate = RemoteConfig.getInstance().getVideoInterstitialRate();
                int rv = RandomUtil.randomInt(0, 100);
                if (rewardRate == 50) {
                    int videoCount = RemoteConfig.getInstance().nextVideoCount();
                    int nextIndex = videoCount % 3;
                    if (nextIndex == 1) {
                        if (tryVideoAd(reward, false)) {
                            return;
                        }
                        if (tryInterstitial(reward, false)) {
                            return;
                        }
                        RemoteConfig.getInstance().nextVideoCount();
                        if (tryRewardedAd(reward, false)) {
                            return;
                        }
                    } else if (nextIndex == 2) {
                        if (tryRewardedAd(reward, false)) {
                            return;
                        }
                        if (tryVideoAd(reward, false)) {
                            return;
                        }
                        RemoteConfig.getInstance().nextVideoCount();
                        if (tryInterstitial(reward, false)) {
                            return;
                        }
                    } else {
                        if (tryInterstitial(reward, false)) {
                            return;
                        }
                        if (tryVideoAd(reward, false)) {
                            return;
                        }
                        RemoteConfig.getInstance().nextVideoCount();
                        if (tryRewardedAd(reward, false)) {
                            return;
                        }
                    }
                } else if (rewardRate > rv) {
                    if (tryInterstitial(reward, false)) {
                        return;
                    }
                    if (tryVideoAd(reward, false)) {
                        return;
                    }
                    RemoteConfig.getInstance().nextVideoCount();
                    if (tryRewardedAd(reward, false)) {
                        return;
                    }
                } else {
                    if (tryRewardedAd(reward, false)) {
                        return;
                    }
                    if (tryInterstitial(reward, false)) {
                        return;
                    }
                    RemoteConfig.getInstance().nextVideoCount();
                    if (tryVideoAd(reward, false)) {
                        return;
                    }
                }
            }
        });
        // Shown on the activity's fragment manager with the tag RewardDialog, which differs from
        // the follow-up dialog's tag in grantReward.
        rewardDialog.show(activity.getSupportFragmentManager(), "RewardDialog");
    }

    private void addCalendarEvent() {
        // On success, the button is hidden and 60 is credited without a dialog. A claim dialog for
        // 60 is then shown whose claim path can credit again, and welfare_calendar records
        // completion. On failure, only a toast appears.
        if (CalendarHelper.addReminder(activity, activity.getString(R.string.V4))) {
            ((WelfareFragment) fragment).hiddeCalendarBtn();
            grantReward(60, false);
            showRewardDialog(60);
            CacheStore.getInstance().saveBoolean("welfare_calendar", true);
            Analytics.logEvent("set_calendar");
            return;
        }
        Toast.makeText(activity, activity.getString(R.string.T4), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true once an ad has been handed to show, but the reward is credited only in
     * onRewardedAdCompleted, so an unfinished ad credits nothing. When the ad is not ready, a
     * preload starts and the caller moves on to the next ad type.
     */
    private boolean tryVideoAd(int reward, boolean showRewardDialog) {
        if (RewardedInterstitialAdManager.getInstance().isReady()) {
            RewardedInterstitialAdManager.getInstance().show(activity, new RewardedAdListener() {
                @Override
                public void onRewardedAdCompleted() {
                    grantReward(reward, showRewardDialog);
                }
            });
            return true;
        }
        RewardedInterstitialAdManager.getInstance().preload(activity);
        return false;
    }

    /**
     * Follows the same contract as tryVideoAd, backed by RewardedAdManager instead.
     */
    private boolean tryRewardedAd(int reward, boolean showRewardDialog) {
        if (RewardedAdManager.getInstance().isReady()) {
            RewardedAdManager.getInstance().show(activity, new RewardedAdListener() {
                @Override
                public void onRewardedAdCompleted() {
                    grantReward(reward, showRewardDialog);
                }
            });
            return true;
        }
        RewardedAdManager.getInstance().preload(activity);
        return false;
    }

    /**
     * An interstitial has no completion callback here, so the reward is credited right after
     * showInterstitial is called rather than after the ad ends.
     */
    private boolean tryInterstitial(int reward, boolean showRewardDialog) {
        if (InterstitialManager.getInstance().isAnyReady()) {
            InterstitialManager.getInstance().showInterstitial(activity);
            grantReward(reward, showRewardDialog);
            return true;
        }
        InterstitialManager.getInstance().preload(activity);
        return false;
    }

    /**
     * All ad and share rewards are credited here: balance first, then a toast with the amount,
     * then a BalanceChangedEvent so subscribers refresh. When showRewardDialog is true, a second
     * dialog is shown with no claim callback.
     */
    private void grantReward(int reward, boolean showRewardDialog) {
        BalanceRepo.addBalance(reward);
        Toast.makeText(activity, activity.getString(R.string.Z3, reward), Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new BalanceChangedEvent());
        if (showRewardDialog) {
            RewardDialog rewardDialog = new RewardDialog();
            rewardDialog.setRewardDialog(reward, null);
            rewardDialog.show(activity.getSupportFragmentManager(), "RewardDialog2");
        }
    }
}
