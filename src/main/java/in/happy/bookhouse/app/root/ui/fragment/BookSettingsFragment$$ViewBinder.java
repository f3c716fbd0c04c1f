/*
 * Fills the fourteen public view fields of BookSettingsFragment from its inflated layout during
 * ButterKnife.bind, and unbind nulls the same fourteen. Each field comes from a findRequiredView
 * lookup, followed by castView where the field type is narrower than View. The four clickable
 * views reuse that single lookup for their listener.
 */
package in.happy.bookhouse.app.root.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.happy.bookhouse.app.R;

/**
 * Binds BookSettingsFragment's fields and wires P8, l5, A8 and g3 to onRowClick. The other views get
 * no listener.
 */
public class BookSettingsFragment$$ViewBinder<T extends BookSettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups run in order, and findRequiredView raises ButterKnife's error, citing the
    // description string, for an absent id. One missing view therefore ends bind and leaves every
    // later field null.
    view = finder.findRequiredView(source, R.id.e6, "field 'iv_cover'");
    // castView checks the view against the field's declared type, ImageView for iv_cover and
    // TextView for the next four, and reports the same description on a mismatch.
    target.iv_cover = finder.castView(view, R.id.e6, "field 'iv_cover'");
    view = finder.findRequiredView(source, R.id.tc, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tc, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.Cc, "field 'tv_ver'");
    target.tv_ver = finder.castView(view, R.id.Cc, "field 'tv_ver'");
    view = finder.findRequiredView(source, R.id.zc, "field 'tv_tag'");
    target.tv_tag = finder.castView(view, R.id.zc, "field 'tv_tag'");
    view = finder.findRequiredView(source, R.id.O8, "field 'recharge_count'");
    target.recharge_count = finder.castView(view, R.id.O8, "field 'recharge_count'");
    // The description names both the field and the method because this one view is stored in
    // history and also gets the onRowClick listener.
    view = finder.findRequiredView(source, R.id.l5, "field 'history' and method 'onRowClick'");
    target.history = finder.castView(view, R.id.l5, "field 'history'");
    // DebouncingOnClickListener ignores a click that comes before the main thread has finished
    // with the previous debounced click, so a quick double tap calls onRowClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRowClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.A8, "field 'privacy' and method 'onRowClick'");
    target.privacy = finder.castView(view, R.id.A8, "field 'privacy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRowClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.g3, "field 'contact_us' and method 'onRowClick'");
    target.contact_us = finder.castView(view, R.id.g3, "field 'contact_us'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRowClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.Vc, "field 'vip_img'");
    target.vip_img = finder.castView(view, R.id.Vc, "field 'vip_img'");
    view = finder.findRequiredView(source, R.id.eb, "field 'switch_language'");
    // The radio group and its three buttons are cast to RadioGroup and RadioButton. The fragment
    // sets their checked state and change listener itself, so no listener is attached here.
    target.switch_language = finder.castView(view, R.id.eb, "field 'switch_language'");
    view = finder.findRequiredView(source, R.id.hb, "field 'switch_language_jian'");
    target.switch_language_jian = finder.castView(view, R.id.hb, "field 'switch_language_jian'");
    view = finder.findRequiredView(source, R.id.gb, "field 'switch_language_fan'");
    target.switch_language_fan = finder.castView(view, R.id.gb, "field 'switch_language_fan'");
    view = finder.findRequiredView(source, R.id.fb, "field 'switch_language_default'");
    target.switch_language_default = finder.castView(view, R.id.fb, "field 'switch_language_default'");
    view = finder.findRequiredView(source, R.id.P8, "field 'recharge_layout' and method 'onRowClick'");
    // recharge_layout is declared as a plain View, so it is stored without a cast.
    target.recharge_layout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRowClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared here; the click listeners set in bind stay on their views.
    target.iv_cover = null;
    target.tv_name = null;
    target.tv_ver = null;
    target.tv_tag = null;
    target.recharge_count = null;
    target.history = null;
    target.privacy = null;
    target.contact_us = null;
    target.vip_img = null;
    target.switch_language = null;
    target.switch_language_jian = null;
    target.switch_language_fan = null;
    target.switch_language_default = null;
    target.recharge_layout = null;
  }
}
