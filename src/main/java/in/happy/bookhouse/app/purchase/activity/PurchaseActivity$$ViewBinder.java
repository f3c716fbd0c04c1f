/*
 * Binds PurchaseActivity's three annotated views by resource id and routes clicks on the back view
 * to onBackClick. A required view that is missing causes an error naming the field or method.
 * unbind nulls the three fields but leaves the click listener set.
 */
package in.happy.bookhouse.app.purchase.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.happy.bookhouse.app.R;

public class PurchaseActivity$$ViewBinder<T extends PurchaseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.R9, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.R9, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.cb, "field 'surplus_coin'");
        target.surplus_coin = finder.castView(view, R.id.cb, "field 'surplus_coin'");
        view = finder.findRequiredView(source, R.id.p8, "field 'pb_progress'");
        target.pb_progress = finder.castView(view, R.id.p8, "field 'pb_progress'");
        view = finder.findRequiredView(source, R.id.D5, "method 'onBackClick'");
        // DebouncingOnClickListener drops rapid repeat clicks, so onBackClick is not run twice for
        // a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.surplus_coin = null;
        target.pb_progress = null;
    }
}
