/*
 * Looks up each view SelectGenderDialog needs in the inflated layout, stores eight of them in the
 * dialog's public fields, and attaches a debounced click listener to six views (R3, U3, u8, s8, P3
 * and Y9). Each of those listeners forwards to selectGenderClick. ButterKnife.bind in the dialog's
 * onCreateView drives bind, and unbind clears the same eight fields.
 */
package in.happy.bookhouse.app.root.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.happy.bookhouse.app.R;

public class SelectGenderDialog$$ViewBinder<T extends SelectGenderDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // When an id is absent from the layout, findRequiredView fails with ButterKnife's error
    // quoting the description string. The first missing view ends bind and leaves every later
    // field unset.
    view = finder.findRequiredView(source, R.id.v8, "field 'pic_male_check_box'");
    // castView converts the view to the field's declared type, ImageView here, and reports the
    // same description if the view has another class.
    target.pic_male_check_box = finder.castView(view, R.id.v8, "field 'pic_male_check_box'");
    view = finder.findRequiredView(source, R.id.t8, "field 'pic_female_check_box'");
    target.pic_female_check_box = finder.castView(view, R.id.t8, "field 'pic_female_check_box'");
    view = finder.findRequiredView(source, R.id.R3, "field 'dialog_sl_cn_hint' and method 'selectGenderClick'");
    // The field is typed View, so the view is stored without a cast, and the same lookup also
    // serves the click listener below.
    target.dialog_sl_cn_hint = view;
    // DebouncingOnClickListener ignores a click that comes before the main thread has finished
    // with the previous debounced click, so a quick double tap calls selectGenderClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.selectGenderClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.U3, "field 'dialog_sl_traditional_hint' and method 'selectGenderClick'");
    target.dialog_sl_traditional_hint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.selectGenderClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.Q3, "field 'dialog_sl_cn'");
    target.dialog_sl_cn = finder.castView(view, R.id.Q3, "field 'dialog_sl_cn'");
    view = finder.findRequiredView(source, R.id.T3, "field 'dialog_sl_traditional'");
    target.dialog_sl_traditional = finder.castView(view, R.id.T3, "field 'dialog_sl_traditional'");
    view = finder.findRequiredView(source, R.id.S3, "field 'dialog_sl_cn_hint_text'");
    target.dialog_sl_cn_hint_text = finder.castView(view, R.id.S3, "field 'dialog_sl_cn_hint_text'");
    view = finder.findRequiredView(source, R.id.V3, "field 'dialog_sl_traditional_hint_text'");
    target.dialog_sl_traditional_hint_text = finder.castView(view, R.id.V3, "field 'dialog_sl_traditional_hint_text'");
    // These four views get only a listener and no field, so the switch on view id in
    // selectGenderClick is the only place they are told apart.
    view = finder.findRequiredView(source, R.id.u8, "method 'selectGenderClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.selectGenderClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.s8, "method 'selectGenderClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.selectGenderClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.P3, "method 'selectGenderClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.selectGenderClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.Y9, "method 'selectGenderClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.selectGenderClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared here; the click listeners set in bind stay on their views.
    target.pic_male_check_box = null;
    target.pic_female_check_box = null;
    target.dialog_sl_cn_hint = null;
    target.dialog_sl_traditional_hint = null;
    target.dialog_sl_cn = null;
    target.dialog_sl_traditional = null;
    target.dialog_sl_cn_hint_text = null;
    target.dialog_sl_traditional_hint_text = null;
  }
}
