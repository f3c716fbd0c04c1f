/*
 * Renders a seven-column week of daily sign-in cards built from the stored sign-in record. A tap
 * asks SignInRepo whether the sign-in is refused, passing the card's state, the record's streak
 * and update time, the current wall-clock time and the last accepted tap time. If the sign-in is
 * allowed, the tap updates the record in memory and in storage, adds the card's reward to the
 * balance, marks the card signed and reports the new streak length to the listener. Every card's
 * click handler shares the same record object, so each accepted tap changes what the next check
 * sees.
 */
package in.happy.bookhouse.app.welfare.ui.viewholder;

import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.analytics.Analytics;
import app.data.repo.BalanceRepo;
import app.data.repo.SignInRepo;
import e.a.a.f.n.listener.RefreshListener;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.root.ui.other.NoScrollGridLayoutManager;
import in.happy.bookhouse.app.welfare.adapter.WelfareMainAdapter;
import in.happy.bookhouse.base.data.data.bean.SignInBean;

import java.util.List;

public class WelfareSignViewHolder extends RecyclerView.ViewHolder {

    /**
     * Elapsed-realtime of the last accepted sign-in tap, which isSignInRefused uses as its
     * reference.
     */
    private long mElapsedTime = 0;

    private RecyclerView mRecycleView;


    public WelfareSignViewHolder(View inflate, RefreshListener listener) {
        super(inflate);

        mRecycleView = inflate.findViewById(R.id.U8);
        initRecycleView();

        SignInBean signIn = SignInRepo.getSignInRecord();

        List<SignInBean> signInBeans = SignInRepo.buildWeekSignIn(signIn);

        // Starts 86400000 ms (24 hours) before construction; each accepted tap then resets it to
        // that tap's time.
        mElapsedTime = SystemClock.elapsedRealtime() - 86400000L;

        BaseQuickAdapter adapter = new BaseQuickAdapter<SignInBean, BaseViewHolder>(R.layout.Q2, signInBeans) {

            @Override
            public void convert(BaseViewHolder holder, SignInBean bean) {
                holder.setText(R.id.fd, "+" + bean.getRewards());
                holder.setText(R.id.cd, MainApplication.getContext().getString(R.string.i5, bean.getContinue_days()));

                if (bean.isSignIn()) {
                    holder.getView(R.id.fd).setSelected(true);
                    holder.getView(R.id.cd).setSelected(true);
                    holder.getView(R.id.ed).setSelected(true);
                } else {
                    holder.getView(R.id.fd).setSelected(false);
                    holder.getView(R.id.cd).setSelected(false);
                    holder.getView(R.id.ed).setSelected(false);
                }

                holder.getView(R.id.hd).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //  单击--避免重复点击
                        long cur = System.currentTimeMillis();
                        // The stored update time uses wall-clock time, while mElapsedTime uses
                        // SystemClock.elapsedRealtime, which ignores changes to the device clock.
                        // The repo decides refusal from both values.
                        boolean denied = SignInRepo.isSignInRefused(bean.isSignIn(), signIn.getContinue_days(), bean.getContinue_days(), signIn.getUpdate_time(), cur, mElapsedTime);
                        if (denied) return;
                        mElapsedTime = SystemClock.elapsedRealtime();

                        //  编辑数据
                        int continue_days = holder.getAdapterPosition() + 1;

                        // The in-memory record is updated along with the stored one, so later
                        // checks in this adapter see the new streak without reloading.
                        signIn.setContinue_days(continue_days);
                        signIn.setUpdate_time(cur);

                        SignInRepo.updateSignIn(continue_days, cur);
                        BalanceRepo.addBalance(bean.getRewards());

                        Toast.makeText(getContext(), getContext().getString(R.string.Z3, bean.getRewards()), Toast.LENGTH_SHORT).show();

                        //  刷新界面
                        bean.setSignIn(true);
                        // Rebinds every card so their selected states match the beans.
                        notifyDataSetChanged();

                        if (listener != null) {
                            listener.notifyRefreshData(WelfareMainAdapter.ITEM_TYPE_SIGN, continue_days);
                        }

                        Analytics.logBundleEvent("welfare_name", "sign::" + continue_days);
                    }
                });
            }
        };

        mRecycleView.setAdapter(adapter);

    }

    private void initRecycleView() {
        // Seven columns with scrolling turned off, one row for the week's cards.
        NoScrollGridLayoutManager manager = new NoScrollGridLayoutManager(MainApplication.getContext(), 7);
        manager.setScrollEnabled(false);
        mRecycleView.setLayoutManager(manager);
    }

    public void handleContentEvent() {

    }

}
