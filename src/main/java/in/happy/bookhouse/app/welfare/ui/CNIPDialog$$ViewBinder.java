/*
 * Wires the W5 view of a CNIPDialog to its ruleClose method through a debouncing click listener.
 * No fields are bound on the target.
 */
package in.happy.bookhouse.app.welfare.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.happy.bookhouse.app.R;

public class CNIPDialog$$ViewBinder<T extends CNIPDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.W5, "method 'ruleClose'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ruleClose();
            }
        });
    }

    /**
     * Left empty because bind stores no view references on the target.
     */
    @Override
    public void unbind(T target) {
    }
}
