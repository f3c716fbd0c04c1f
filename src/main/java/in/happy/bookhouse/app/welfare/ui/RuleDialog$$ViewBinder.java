/*
 * Generated binder that hooks the k9 view of a RuleDialog to ruleClose through a debouncing click
 * listener. No views are stored on the target.
 */
package in.happy.bookhouse.app.welfare.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.happy.bookhouse.app.R;

public class RuleDialog$$ViewBinder<T extends RuleDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.k9, "method 'ruleClose'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.ruleClose();
            }
        });
    }

    /**
     * There is nothing to release, since bind keeps no fields.
     */
    @Override
    public void unbind(T target) {
    }
}
