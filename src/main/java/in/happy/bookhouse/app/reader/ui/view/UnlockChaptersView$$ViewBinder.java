/*
 * Connects an UnlockChaptersView to its inflated layout in ButterKnife's binder style. bind looks
 * up three required views by id, stores them in the target's public fields, and sends clicks on
 * both buttons to the target's clickUnlock. unbind clears those fields again.
 */
package in.happy.bookhouse.app.reader.ui.view;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.happy.bookhouse.app.R;

public class UnlockChaptersView$$ViewBinder<T extends UnlockChaptersView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent. The description string names the field and
        // method for that error.
        view = (View) finder.findRequiredView(source, R.id.Ic, "field 'unlock_chapter_by_shubi' and method 'clickUnlock'");
        target.unlock_chapter_by_shubi = (Button) finder.castView(view, R.id.Ic, "field 'unlock_chapter_by_shubi'");
        // ButterKnife's debouncing listener drops further clicks that arrive before the pending
        // one is handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickUnlock(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.Hc, "field 'unlock_chapter' and method 'clickUnlock'");
        target.unlock_chapter = (Button) finder.castView(view, R.id.Hc, "field 'unlock_chapter'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickUnlock(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.Jc, "field 'unlock_layout'");
        target.unlock_layout = view;
    }

    @Override
    public void unbind(T target) {
        target.unlock_chapter_by_shubi = null;
        target.unlock_chapter = null;
        target.unlock_layout = null;
    }
}
