/*
 * Shows today's accumulated reading time and a one-column list of reading-time tasks. Each task is
 * in state 0 (time not reached), 1 (reached, reward claimable) or 2 (claimed). refreshReadTime
 * recomputes states from the accumulated time and saves the list when any state changed, while
 * notifyDataSetChanged reloads the list from the JSON in WelfareTaskStore. Claiming a task adds
 * its reward to the balance and reports it to the listener. The calendar button and taps on
 * unreached tasks only send listener codes -2 and -1. The calendar row is hidden at construction
 * when the "welfare_calendar" flag is stored as true, and hiddeCalendarBtn can hide it later.
 */
package in.happy.bookhouse.app.welfare.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.analytics.Analytics;
import app.util.DateUtil;
import app.splash.support.WelfareTaskStore;
import app.data.repo.BalanceRepo;
import app.remote.BookDataParser;
import app.shelf.CacheStore;
import e.a.a.f.n.listener.RefreshListener;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.root.ui.other.NoScrollGridLayoutManager;
import in.happy.bookhouse.app.welfare.adapter.WelfareMainAdapter;
import in.happy.bookhouse.base.data.data.bean.TaskBean;

import java.util.List;

public class WelfareTaskViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView mRecycleView;

    private TextView welfare_task_day_read;

    private TextView welfare_calendar_btn;

    private View welfare_task_calendar_layout;

    /**
     * Public, so outside code can reach the task list directly; it starts with mTasksData and
     * notifyDataSetChanged can replace its list.
     */
    public BaseQuickAdapter taskAdapter;

    public WelfareTaskViewHolder(View inflate, List<TaskBean> mTasksData, RefreshListener listener) {
        super(inflate);

        mRecycleView = inflate.findViewById(R.id.V8);
        welfare_task_day_read = inflate.findViewById(R.id.ld);
        welfare_calendar_btn = inflate.findViewById(R.id.ad);
        welfare_task_calendar_layout = inflate.findViewById(R.id.kd);

        // The calendar row stays visible unless the stored "welfare_calendar" flag is true; the
        // flag defaults to false when nothing is stored.
        if (CacheStore.getInstance().getBoolean("welfare_calendar",false)) {
            welfare_task_calendar_layout.setVisibility(View.GONE);
        }

        Context context = inflate.getContext();
        // Code -2 tells the listener the calendar button was tapped, as distinct from -1, which a
        // tap on an unreached task sends.
        welfare_calendar_btn.setOnClickListener((v)->{
            if (listener != null) {
                listener.notifyRefreshData(WelfareMainAdapter.ITEM_TYPE_TASK, -2);
            }
        });

        // Accumulated reading time is converted from milliseconds to minutes; notifyDataSetChanged
        // and refreshReadTime repeat the same formatting.
        welfare_task_day_read.setText(MainApplication.getContext().getString(R.string.n5, DateUtil.millisToMinutes(WelfareTaskStore.getAccumulatedTime())));

        initRecycleView();

        taskAdapter = new BaseQuickAdapter<TaskBean, BaseViewHolder>(R.layout.S2, mTasksData) {

            @Override
            public void convert(BaseViewHolder holder, TaskBean bean) {
                holder.setText(R.id.id, MainApplication.getContext().getString(R.string.l5, (DateUtil.millisToMinutes(bean.getTask_time()))));
                holder.setText(R.id.nd, MainApplication.getContext().getString(R.string.q5, bean.getTask_reward()));

                int task_state = bean.getTask_state();

                // A state outside 0 to 2 leaves the button's text, selected and enabled flags as
                // the recycled view had them.
                switch (task_state) {
                    case 0:
                        holder.setText(R.id.md, R.string.o5);
                        holder.getView(R.id.md).setSelected(false);
                        holder.getView(R.id.md).setEnabled(true);
                        break;
                    case 1:
                        holder.setText(R.id.md, R.string.a5);
                        holder.getView(R.id.md).setSelected(true);
                        holder.getView(R.id.md).setEnabled(true);
                        break;
                    case 2:
                        holder.setText(R.id.md, R.string.Z4);
                        holder.getView(R.id.md).setEnabled(false);
                        holder.getView(R.id.md).setSelected(false);

                        break;
                }

                holder.getView(R.id.md).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The state is read again at tap time rather than captured at bind time,
                        // because refreshReadTime or an earlier tap may have changed the bean
                        // since.
                        int task_state = bean.getTask_state();
                        switch (task_state) {
                            case 0:
                                if (listener != null) {
                                    listener.notifyRefreshData(WelfareMainAdapter.ITEM_TYPE_TASK, -1);
                                }
                                break;
                            case 1:
                                // The text changes at once for feedback, then the bean moves to
                                // state 2 before the item is rebound and its button disabled. A
                                // second tap before that rebind reads state 2 and does nothing.
                                holder.setText(R.id.md, R.string.Z4);
                                BalanceRepo.addBalance(bean.getTask_reward());
                                Toast.makeText(getContext(), getContext().getString(R.string.Z3, bean.getTask_reward()), Toast.LENGTH_SHORT).show();
                                bean.setTask_state(2);

                                if (listener != null) {
                                    listener.notifyRefreshData(WelfareMainAdapter.ITEM_TYPE_TASK, bean.getTask_reward());
                                }

                                notifyItemChanged(holder.getAdapterPosition());

                                Analytics.logBundleEvent("welfare_name", "task::" + bean.getTask_reward());
                                break;
                            case 2:
                                break;
                        }

                    }
                });
            }
        };

        mRecycleView.setAdapter(taskAdapter);

    }

    private void initRecycleView() {
        // One column with scrolling turned off, so tasks stack vertically inside the outer list.
        NoScrollGridLayoutManager manager = new NoScrollGridLayoutManager(MainApplication.getContext(), 1);
        manager.setScrollEnabled(false);
        mRecycleView.setLayoutManager(manager);
    }

    public void hiddeCalendarBtn() {
        if (welfare_task_calendar_layout != null) {
            welfare_task_calendar_layout.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty parse result removes the "welfare_task_json" entry and returns, leaving the
     * shown reading time and list as they were. Otherwise both the reading time text and the
     * adapter list are refreshed.
     */
    public void notifyDataSetChanged() {
        String taskJson = WelfareTaskStore.getWelfareTaskJson(MainApplication.getContext());
        List<TaskBean> list = BookDataParser.getInstance().parseTasks(taskJson);
        if (list == null || list.size() == 0) {
            CacheStore.getInstance().removeValue("welfare_task_json");
            return;
        }

        long time = WelfareTaskStore.getAccumulatedTime();
        if (welfare_task_day_read != null) {
            welfare_task_day_read.setText(MainApplication.getContext().getString(R.string.n5, DateUtil.millisToMinutes(time)));
        }
        if (mRecycleView != null && taskAdapter != null) {
            taskAdapter.setList(list);
            taskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates the reading-time text and moves tasks between states against the accumulated time.
     * For example, with 1800000 ms (30 min) read, a task with task_time 1200000 in state 0 becomes
     * 1, while a task with 3600000 in state 1 or 2 drops back to 0. Claimed tasks whose time is
     * reached stay in state 2. The list is saved and redrawn only when a state changed.
     */
    public void refreshReadTime() {

        long time = WelfareTaskStore.getAccumulatedTime();

        if (welfare_task_day_read != null) {
            welfare_task_day_read.setText(MainApplication.getContext().getString(R.string.n5, DateUtil.millisToMinutes(time)));
        }

        if (mRecycleView != null && taskAdapter != null) {

            List<TaskBean> mList = taskAdapter.getData();

            boolean isModifed = false;

            for (TaskBean item : mList) {
                if (item.getTask_state() == 0 && time >= item.getTask_time()) {
                    item.setTask_state(1);
                    isModifed = true;
                } else if ((item.getTask_state() == 1 || item.getTask_state() == 2) && time < item.getTask_time()) {
                    item.setTask_state(0);
                    isModifed = true;
                }
            }

            if (isModifed) {
                WelfareTaskStore.saveWelfareTasks(mList);
                taskAdapter.notifyDataSetChanged();
            }

        }
    }

    public void handleContentEvent() {

    }
}
