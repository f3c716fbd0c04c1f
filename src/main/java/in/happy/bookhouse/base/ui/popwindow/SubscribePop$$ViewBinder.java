/*
 * Connects a SubscribePop to its inflated layout: it finds each required view by id, casts the
 * title, pay-now text, two amount labels and the checkbox into the target's public fields, and
 * attaches debounced click listeners to the checkbox, the batch button and the pay-now layout.
 * unbind clears those five fields afterwards. bind has to finish before the popup reads any field.
 */
package in.happy.bookhouse.base.ui.popwindow;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.happy.bookhouse.app.R;

public class SubscribePop$$ViewBinder<T extends SubscribePop> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A missing id fails at bind time with this description instead of leaving a null field.
    View view1 = finder.findRequiredView(source, R.id.bb, "field 'subscribeTitle'");
    target.subscribeTitle = finder.castView(view1, R.id.bb, "field 'subscribeTitle'");
    View view2 = finder.findRequiredView(source, R.id.Xa, "field 'subscribe_pay_now'");
    target.subscribe_pay_now = finder.castView(view2, R.id.Xa, "field 'subscribe_pay_now'");
    View view3 = finder.findRequiredView(source, R.id.Ua, "field 'subscribe_display_surplus_coin'");
    target.subscribe_display_surplus_coin = finder.castView(view3, R.id.Ua, "field 'subscribe_display_surplus_coin'");
    View view4 = finder.findRequiredView(source, R.id.Va, "field 'subscribe_display_surplus_premium'");
    target.subscribe_display_surplus_premium = finder.castView(view4, R.id.Va, "field 'subscribe_display_surplus_premium'");
    // The checkbox is both a field and a click source; its handler receives the clicked view.
    View view5 = finder.findRequiredView(source, R.id.Sa, "field 'subscribeCheckbox' and method 'subscribe_checkbox'");
    target.subscribeCheckbox = finder.castView(view5, R.id.Sa, "field 'subscribeCheckbox'");
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subscribe_checkbox(p0);
      }
    });
    // The batch button and the pay-now layout are click targets only, so unbind does not clear
    // them.
    View view6 = finder.findRequiredView(source, R.id.Ra, "method 'subscribe_batch_button'");
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subscribe_batch_button();
      }
    });
    View view7 = finder.findRequiredView(source, R.id.Ya, "method 'subscribe_pay_now_layout'");
    view7.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subscribe_pay_now_layout();
      }
    });
  }

  /**
   * Listeners remain on the views; only the field references are cleared.
   */
  @Override
  public void unbind(T target) {
    target.subscribeTitle = null;
    target.subscribe_pay_now = null;
    target.subscribe_display_surplus_coin = null;
    target.subscribe_display_surplus_premium = null;
    target.subscribeCheckbox = null;
  }
}
