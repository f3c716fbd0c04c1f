/*
 * Generated binder for RewardDialog. bind looks up views in the inflated layout, stores two of
 * them on the target and attaches debouncing click listeners, and unbind clears the stored
 * references.
 */
package in.happy.bookhouse.app.welfare.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.happy.bookhouse.app.R;

/**
 * Binds reward_num and dialog_sl_btn. Both P3 and R2 share the onButtonClick handler, which tells
 * them apart by view id.
 */
public class RewardDialog$$ViewBinder<T extends RewardDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.Z8, "field 'reward_num'");
        target.reward_num = finder.castView(view, R.id.Z8, "field 'reward_num'");
        // P3 is both stored as dialog_sl_btn and given a click listener, so one lookup serves both
        // purposes.
        view = finder.findRequiredView(source, R.id.P3, "field 'dialog_sl_btn' and method 'onButtonClick'");
        target.dialog_sl_btn = finder.castView(view, R.id.P3, "field 'dialog_sl_btn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onButtonClick(clickedView);
            }
        });
        // R2 is not kept as a field, and only its click is forwarded.
        view = finder.findRequiredView(source, R.id.R2, "method 'onButtonClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onButtonClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields lets the target drop its view references after unbinding.
        target.reward_num = null;
        target.dialog_sl_btn = null;
    }
}
