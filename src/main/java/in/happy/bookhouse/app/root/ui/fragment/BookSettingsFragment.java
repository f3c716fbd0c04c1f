/*
 * Builds a settings tab that shows a profile header, the account balance, a language choice and
 * four clickable rows. onCreateView inflates the layout, lets ButterKnife fill the fields, fills
 * the header and checks the radio button matching BookShelf.getUserLanguage(). Only then does it
 * attach a listener that writes 0, 1 or 2 under user_language in CacheStore, the same key
 * SelectGenderDialog writes. The balance text is set in onCreateView and set again by
 * onBalanceRefreshed whenever the tab is shown after being hidden. onRowClick turns row taps into
 * a mail intent, a browser intent or BookShelf navigation.
 */
package in.happy.bookhouse.app.root.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.shelf.BookShelf;
import app.shelf.CacheStore;
import app.data.repo.BalanceRepo;
import app.util.ImageLoader;
import app.util.AppUtils;
import app.analytics.Analytics;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.base.ui.fragment.TabFragment;

public class BookSettingsFragment extends TabFragment {
    @Bind(R.id.e6)
    public ImageView iv_cover;
    @Bind(R.id.tc)
    public TextView tv_name;
    @Bind(R.id.Cc)
    public TextView tv_ver;
    @Bind(R.id.zc)
    public TextView tv_tag;

    @Bind(R.id.O8)
    public TextView recharge_count;

    @Bind({R.id.l5})
    public TextView history;

    @Bind({R.id.A8})
    public TextView privacy;

    @Bind({R.id.g3})
    public TextView contact_us;

    @Bind(R.id.Vc)
    public ImageView vip_img;

    @Bind(R.id.eb)
    public RadioGroup switch_language;

    @Bind(R.id.hb)
    public RadioButton switch_language_jian;

    @Bind(R.id.gb)
    public RadioButton switch_language_fan;

    @Bind(R.id.fb)
    public RadioButton switch_language_default;

    @Bind(R.id.P8)
    public View recharge_layout;

    /**
     * Fragments need a public no-argument constructor so the FragmentManager can recreate this
     * one.
     */
    public BookSettingsFragment() {
    }

    /**
     * Only these four ids reach this method, through the listeners the generated binder attaches.
     */
    @OnClick({R.id.P8, R.id.l5, R.id.A8, R.id.g3})
    public void onRowClick(View view) {
        switch (view.getId()) {
            case R.id.g3://contact
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain"); // intent的数据类型是文字
                // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the
                // application context, which is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                MainApplication.getContext().startActivity(intent); // 打开
                break;
            case R.id.P8:
                // The event is logged first, and then control passes to BookShelf.openPurchase.
                Analytics.logEvent("gtoPurchase");
                BookShelf.openPurchase();
                break;
            case R.id.l5:
                BookShelf.openHistory();
                break;
            case R.id.A8:
                Intent privacyIntent = new Intent();
                privacyIntent.setAction("android.intent.action.VIEW");
                String url = "https://privacy.example/policy";
                privacyIntent.setData(Uri.parse(url));
                // This uses the fragment's own startActivity, so the host activity launches the
                // viewer and no NEW_TASK flag is needed.
                startActivity(privacyIntent);
                break;
        }
    }

    public void onBalanceRefreshed() {
        // recharge_count is null until onCreateView has bound the views, so an earlier call does
        // nothing instead of throwing.
        if (recharge_count != null) {
            // R.string.y4 is formatted with the balance as its single argument.
            recharge_count.setText(getString(R.string.y4, BalanceRepo.getBalance2()));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.U, container, false);
        // Binding must come before everything below, since each later line here uses a bound view.
        ButterKnife.bind(this, rootView);
        ImageLoader.loadFragmentResourceImage(this, AppUtils.getCoverResId(), iv_cover);
        tv_tag.setText(AppUtils.getAndroidId());
        tv_name.setText(AppUtils.getDefaultName());
        // The version label is a fixed literal, not read from the installed package.
        tv_ver.setText("Ver:3.3.22062221");
        int lan = BookShelf.getUserLanguage();
        // A stored 1 checks switch_language_jian, 2 checks switch_language_fan and 0 checks
        // switch_language_default. Any other value leaves the group as the layout defines it.
        switch (lan) {
            case 0:
                // Calling toggle on an unchecked RadioButton checks it, and the RadioGroup then
                // unchecks its siblings.
                switch_language_default.toggle();
                break;
            case 1:
                switch_language_jian.toggle();
                break;
            case 2:
                switch_language_fan.toggle();
                break;
        }
        // The listener is attached after the initial toggle, so restoring the stored choice does
        // not write it back. From here on, checking jian stores 1, fan stores 2 and default stores
        // 0, the same values the switch above reads.
        switch_language.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == switch_language_jian.getId()) {
                    CacheStore.getInstance().saveInt("user_language", 1);
                } else if (checkedId == switch_language_fan.getId()) {
                    CacheStore.getInstance().saveInt("user_language", 2);
                } else if (checkedId == switch_language_default.getId()) {
                    CacheStore.getInstance().saveInt("user_language", 0);
                }
            }
        });
        // No null check is needed here because ButterKnife.bind has just filled recharge_count.
        recharge_count.setText(getString(R.string.y4, BalanceRepo.getBalance2()));
        // vip_img is selected only for a positive balance; a balance of 0 leaves it unselected.
        if (BalanceRepo.getBalance2() > 0) {
            vip_img.setSelected(true);
        } else {
            vip_img.setSelected(false);
        }
        return rootView;
    }


    @Override
    public int selectIconId() {
        return R.mipmap.A;
    }

    @Override
    public int unSelectIconId() {
        return R.mipmap.B;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The balance text is refreshed only when the tab is shown again; hiding it does nothing
        // beyond the superclass call.
        if (!hidden) {
            onBalanceRefreshed();
        }
    }
}
