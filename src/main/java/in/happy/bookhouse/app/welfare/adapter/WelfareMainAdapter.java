/*
 * Feeds a welfare screen with exactly five fixed rows, one per position: header, sign-in, rewards,
 * tasks and footer. Row holders report user actions back through notifyRefreshData, which routes
 * them by item type to the ActionListener given at construction. The header, reward and task
 * holders are kept in fields when created so the host's lifecycle and refresh calls can be
 * forwarded to them, and each forward does nothing until RecyclerView has created that row. The
 * reward and task lists must be set before those rows are created, since their holders receive the
 * lists then.
 */
package in.happy.bookhouse.app.welfare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import e.a.a.f.n.listener.RefreshListener;
import app.splash.support.WelfareTaskStore;

import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.reader.ui.viewholder.FootViewHolder;
import in.happy.bookhouse.app.welfare.ui.viewholder.WelfareFootViewHolder;
import in.happy.bookhouse.app.welfare.ui.viewholder.WelfareHeadViewHolder;
import in.happy.bookhouse.app.welfare.ui.viewholder.WelfareRewardViewHolder;
import in.happy.bookhouse.app.welfare.ui.viewholder.WelfareSignViewHolder;
import in.happy.bookhouse.app.welfare.ui.viewholder.WelfareTaskViewHolder;
import in.happy.bookhouse.base.data.data.bean.RewardsBean;
import in.happy.bookhouse.base.data.data.bean.TaskBean;

import java.util.List;

public class WelfareMainAdapter extends RecyclerView.Adapter implements RefreshListener {

    private Context context;
    public final static int ITEM_TYPE_HEADER = 0;
    public final static int ITEM_TYPE_SIGN = 1;
    public final static int ITEM_TYPE_REWARD = 2;
    public final static int ITEM_TYPE_TASK = 3;
    public final static int ITEM_TYPE_FOOT = 4;

    /**
     * Both lists stay null until their setters run; holders created before that receive null.
     */
    private List<TaskBean> taskBeans;
    private List<RewardsBean> rewardsBeans;
    private final ActionListener mActionListener;

    public interface ActionListener {
        void onSignInClicked(int position);

        void onRewardClicked(int position);

        void onTaskClicked(int position);

        void onShareClicked();
    }

    public WelfareMainAdapter(Context context, ActionListener callback) {
        this.context = context;
        mActionListener = callback;
    }

    /**
     * Each field holds the most recently created holder of its kind and stays null until that row
     * is first created.
     */
    private WelfareHeadViewHolder mWelfareHeadViewHolder;
    private WelfareRewardViewHolder mWelfareRewardViewHolder;
    private WelfareTaskViewHolder mWelfareTaskViewHolder;

    public void hiddeCalendarBtn() {
        if (mWelfareTaskViewHolder != null) {
            mWelfareTaskViewHolder.hiddeCalendarBtn();
        }
    }

    /**
     * type is one of the item type constants and selects the ActionListener method.
     * mActionListener receives all four kinds of events, not only sign-in.
     */
    @Override
    public void notifyRefreshData(int type, int position) {
        switch (type) {
            case ITEM_TYPE_SIGN:
                mActionListener.onSignInClicked(position);
                break;
            case ITEM_TYPE_REWARD:
                mActionListener.onRewardClicked(position);
                break;
            case ITEM_TYPE_TASK:
                // Tasks are saved through WelfareTaskStore only for positions above 0, before the
                // listener is told; position 0 reaches the listener unsaved.
                if (position > 0) {
                    WelfareTaskStore.saveWelfareTasks(taskBeans);
                }
                mActionListener.onTaskClicked(position);
                break;
            case ITEM_TYPE_FOOT:
                mActionListener.onShareClicked();
                break;
            // ITEM_TYPE_HEADER and unknown types are ignored.
            default:
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only the sign-in row does work on bind, calling handleContentEvent every time it is
        // bound; the reward and task rows take their lists at creation and the other branches do
        // nothing.
        if (holder instanceof WelfareHeadViewHolder) {

        } else if (holder instanceof WelfareSignViewHolder) {
            WelfareSignViewHolder welfareSignViewHolder = (WelfareSignViewHolder) holder;
            welfareSignViewHolder.handleContentEvent();
        } else if (holder instanceof WelfareRewardViewHolder) {

        } else if (holder instanceof WelfareTaskViewHolder) {

        } else if (holder instanceof FootViewHolder) {

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type other than header, sign-in, footer and reward falls to the last branch, so
        // the task row is built for an unexpected type too. Sign-in and footer holders are not
        // kept and receive this adapter as their callback.
        if (viewType == ITEM_TYPE_HEADER) {
            View headView = LayoutInflater.from(context).inflate(R.layout.N2, parent, false);
            mWelfareHeadViewHolder = new WelfareHeadViewHolder(headView);
            return mWelfareHeadViewHolder;
        } else if (viewType == ITEM_TYPE_SIGN) {
            View headView = LayoutInflater.from(context).inflate(R.layout.R2, parent, false);
            return new WelfareSignViewHolder(headView, this);
        } else if (viewType == ITEM_TYPE_FOOT) {
            View headView = LayoutInflater.from(context).inflate(R.layout.L2, parent, false);
            return new WelfareFootViewHolder(headView, this);
        } else if (viewType == ITEM_TYPE_REWARD) {
            View headView = LayoutInflater.from(context).inflate(R.layout.P2, parent, false);
            // Reassigning on each creation means later forwards reach the newest reward holder.
            mWelfareRewardViewHolder = new WelfareRewardViewHolder(headView, rewardsBeans, this);
            return mWelfareRewardViewHolder;
        } else {
            View headView = LayoutInflater.from(context).inflate(R.layout.T2, parent, false);
            mWelfareTaskViewHolder = new WelfareTaskViewHolder(headView, taskBeans, this);
            return mWelfareTaskViewHolder;
        }
    }

    /**
     * Mirrors the host's start and stop to the reward row; nothing happens before that row exists.
     */
    public void onStart() {
        if (mWelfareRewardViewHolder != null) {
            mWelfareRewardViewHolder.onStart();
        }
    }

    public void onStop() {
        if (mWelfareRewardViewHolder != null) {
            mWelfareRewardViewHolder.onStop();
        }
    }

    /**
     * Refreshes the header balance and redraws the task row; each part is skipped while its row
     * has not been created.
     */
    public void pullDownRefresh() {
        if (mWelfareHeadViewHolder != null) {
            mWelfareHeadViewHolder.refreshBanlance();
        }
        if (mWelfareTaskViewHolder != null) {
            mWelfareTaskViewHolder.notifyDataSetChanged();
        }
    }

    public void refreshBanlance() {
        if (mWelfareHeadViewHolder != null) {
            mWelfareHeadViewHolder.refreshBanlance();
        }
    }

    public void refreshReadTime() {
        if (mWelfareTaskViewHolder != null) {
            mWelfareTaskViewHolder.refreshReadTime();
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 5 whatever the lists hold, matching positions 0 to 4 in
        // getItemViewType, so -1 is never returned while the count stays 5.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        }
        if (position == 1) {
            return ITEM_TYPE_SIGN;
        }
        if (position == 2) {
            return ITEM_TYPE_REWARD;
        }
        if (position == 3) {
            return ITEM_TYPE_TASK;
        }
        if (position == 4) {
            return ITEM_TYPE_FOOT;
        }
        return -1;
    }

    public void setWelfareRewardNum(List<RewardsBean> rewardsBeans) {
        this.rewardsBeans = rewardsBeans;
    }

    public void setWelfareTasks(List<TaskBean> taskBeans) {
        // Replaces only the adapter's field; a task holder already created keeps the list it was
        // given, while notifyRefreshData saves this new one.
        this.taskBeans = taskBeans;
    }
}
