/*
 * Contract the welfare presenter implements: parsed task and reward lists, handlers for random
 * reward, reward, share, sign-in and task clicks, and a resume hook, on top of ViewAttachable.
 */
package e.a.a.f.n.welfare;

import in.happy.bookhouse.base.data.data.bean.RewardsBean;
import in.happy.bookhouse.base.data.data.bean.TaskBean;

import java.util.List;

import app.ui.presenter.ViewAttachable;

public interface WelfareView extends ViewAttachable {
    List<TaskBean> getTasks();

    List<RewardsBean> getRewards();

    void showRandomReward();

    void onRewardClicked(int reward);

    void onShareClicked();

    void onSignInClicked(int day);

    void onTaskClicked(int reward);

    void onResume();
}
