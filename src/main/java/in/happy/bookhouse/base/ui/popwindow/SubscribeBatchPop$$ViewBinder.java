/*
 * Connects a SubscribeBatchPop to its inflated layout by finding each required view by id, casting
 * it into the matching public field of the target, and attaching click listeners that call the
 * popup's handlers. The price, chapter, balance, confirm and 10-chapter views become fields, while
 * the 50 and 100 options are only wired for clicks. unbind clears the field references, and bind
 * must run before any popup method touches those fields.
 */
package in.happy.bookhouse.base.ui.popwindow;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.happy.bookhouse.app.R;

public class SubscribeBatchPop$$ViewBinder<T extends SubscribeBatchPop> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The quoted description is what appears in the error when the id is missing from the layout,
    // so a missing view fails here rather than later as a null field.
    View view1 = finder.findRequiredView(source, R.id.p1, "field 'batch_subscribe_balance'");
    target.batch_subscribe_balance = finder.castView(view1, R.id.p1, "field 'batch_subscribe_balance'");
    View view2 = finder.findRequiredView(source, R.id.q1, "field 'batch_subscribe_chap'");
    target.batch_subscribe_chap = finder.castView(view2, R.id.q1, "field 'batch_subscribe_chap'");
    View view3 = finder.findRequiredView(source, R.id.t1, "field 'batch_subscribe_price'");
    target.batch_subscribe_price = finder.castView(view3, R.id.t1, "field 'batch_subscribe_price'");
    View view4 = finder.findRequiredView(source, R.id.s1, "field 'batch_subscribe_confirm' and method 'batch_subscribe_confirm'");
    target.batch_subscribe_confirm = finder.castView(view4, R.id.s1, "field 'batch_subscribe_confirm'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on confirm does not run
    // the balance check and listener callback twice.
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.batch_subscribe_confirm();
      }
    });
    View view5 = finder.findRequiredView(source, R.id.l1, "field 'batch_subscribe_10' and method 'batch_subscribe_10'");
    target.batch_subscribe_10 = finder.castView(view5, R.id.l1, "field 'batch_subscribe_10'");
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.batch_subscribe_10();
      }
    });
    // The 50 and 100 options are found only to receive listeners; no field keeps them, which is
    // why unbind has nothing to clear for them.
    View view6 = finder.findRequiredView(source, R.id.n1, "method 'batch_subscribe_50'");
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.batch_subscribe_50();
      }
    });
    View view7 = finder.findRequiredView(source, R.id.m1, "method 'batch_subscribe_100'");
    view7.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.batch_subscribe_100();
      }
    });
  }

  /**
   * Only the five bound fields are cleared; the listeners stay attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.batch_subscribe_balance = null;
    target.batch_subscribe_chap = null;
    target.batch_subscribe_price = null;
    target.batch_subscribe_confirm = null;
    target.batch_subscribe_10 = null;
  }
}
