/*
 * ButterKnife binder for HistoryActivity. bind finds the recycler view and the progress view by id
 * and assigns them to the activity's public fields. It also sends clicks on a third view to
 * onBackClick through a debouncing listener. unbind clears the two fields.
 */
package in.happy.bookhouse.app.history;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.happy.bookhouse.app.R;

public class HistoryActivity$$ViewBinder<T extends HistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing, and the quoted text names the member in the
    // error message.
    view = finder.findRequiredView(source, R.id.M1, "field 'mBookShelfRecyclerView'");
    target.mBookShelfRecyclerView = finder.castView(view, R.id.M1, "field 'mBookShelfRecyclerView'");
    view = finder.findRequiredView(source, R.id.p8, "field 'pb_progress'");
    target.pb_progress = view;
    view = finder.findRequiredView(source, R.id.D5, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mBookShelfRecyclerView = null;
    target.pb_progress = null;
  }
}
