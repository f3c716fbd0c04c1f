/*
 * Shows a dialog where the user picks one of two gender options (ids u8 and s8) and one of two
 * language options (R3 and U3), keeping the picks in two int fields. Tapping P3 or Y9 writes both
 * to CacheStore, starts RootActivity and finishes the host activity. The generated ViewBinder
 * fills the view fields during onCreateView and routes every click to selectGenderClick, which
 * also repaints the option views to mark the current pick.
 */
package in.happy.bookhouse.app.root.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.shelf.CacheStore;

import in.happy.bookhouse.app.R;

public class SelectGenderDialog extends DialogFragment {

    /**
     * This value is saved as-is if neither gender view is tapped; u8 sets it to 0 and s8 sets it
     * back to 1.
     */
    private int gender = 1;
    @Bind(R.id.t8)
    public ImageView pic_female_check_box;
    @Bind(R.id.v8)
    public ImageView pic_male_check_box;


    @Bind(R.id.Q3)
    public TextView dialog_sl_cn;
    @Bind(R.id.R3)
    public View dialog_sl_cn_hint;
    @Bind(R.id.S3)
    public TextView dialog_sl_cn_hint_text;
    @Bind(R.id.T3)
    public TextView dialog_sl_traditional;
    @Bind(R.id.U3)
    public View dialog_sl_traditional_hint;
    @Bind(R.id.V3)
    public TextView dialog_sl_traditional_hint_text;
    /**
     * U3 sets this to 2 and R3 sets it to 1; the default of 2 is what gets saved if neither is
     * tapped.
     */
    private int language = 2;// 1 简体 2 繁体

    /**
     * Fragments need a public no-argument constructor so the FragmentManager can recreate the
     * dialog after a configuration change or a process restore.
     */
    public SelectGenderDialog() {
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Replaces the default dialog so that the window uses the R.style.Qb theme.
        return new Dialog(requireContext(), R.style.Qb);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.y0, container, false);
        // Runs SelectGenderDialog$$ViewBinder.bind, so every @Bind field and click listener is in
        // place before the view is returned.
        ButterKnife.bind(this, view);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // If the dialog has no window, the method returns early and nothing is sized.
            if (dialog.getWindow() == null) return;
            // This runs in onStart, after super.onStart has shown the dialog, and makes the window
            // as wide as the screen and only as tall as its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The two language options update a hint background and two text colours in mirrored pairs.
     * Tapping R3 gives dialog_sl_cn_hint the u4 background and m5 text, gives the traditional
     * views t4 and Y1, and sets language to 1; U3 reverses every value and sets language to 2.
     */
    @OnClick({R.id.u8, R.id.Y9, R.id.P3, R.id.U3, R.id.R3, R.id.s8})
    public void selectGenderClick(View view) {
        switch (view.getId()) {
            case R.id.U3:
                dialog_sl_cn_hint.setBackgroundResource(R.drawable.t4);
                dialog_sl_traditional_hint.setBackgroundResource(R.drawable.u4);

                dialog_sl_cn.setTextColor(getResources().getColor(R.color.Y1));
                dialog_sl_cn_hint_text.setTextColor(getResources().getColor(R.color.Y1));
                dialog_sl_traditional.setTextColor(getResources().getColor(R.color.m5));
                dialog_sl_traditional_hint_text.setTextColor(getResources().getColor(R.color.m5));
                language = 2;
                break;
            case R.id.R3:
                dialog_sl_cn_hint.setBackgroundResource(R.drawable.u4);
                dialog_sl_traditional_hint.setBackgroundResource(R.drawable.t4);

                dialog_sl_cn.setTextColor(getResources().getColor(R.color.m5));
                dialog_sl_cn_hint_text.setTextColor(getResources().getColor(R.color.m5));
                dialog_sl_traditional.setTextColor(getResources().getColor(R.color.Y1));
                dialog_sl_traditional_hint_text.setTextColor(getResources().getColor(R.color.Y1));
                language = 1;
                break;

            case R.id.P3:
            case R.id.Y9:
                // Persists whatever the fields hold at this moment. With no earlier taps that is
                // gender 1 and language 2; after tapping u8 and then R3 it is gender 0 and
                // language 1.
                CacheStore.getInstance().saveGender(gender);
                CacheStore.getInstance().saveInt("user_language", language);
                // Starting RootActivity and then finishing the host activity replaces this screen,
                // so pressing back from RootActivity does not return to it.
                startActivity(new Intent(getActivity(), RootActivity.class));
                dismiss();
                getActivity().finish();
                break;
            case R.id.u8:
                gender = 0;
                // The two check images always get opposite backgrounds: o5 on the picked side and
                // n5 on the other.
                pic_male_check_box.setBackgroundResource(R.drawable.o5);
                pic_female_check_box.setBackgroundResource(R.drawable.n5);
                break;
            case R.id.s8:
                gender = 1;
                pic_male_check_box.setBackgroundResource(R.drawable.n5);
                pic_female_check_box.setBackgroundResource(R.drawable.o5);
                break;
        }
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // The removal is committed before super.show commits its own transaction. An exception
            // from either step is printed and swallowed, so callers get no sign that the dialog
            // was not shown.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
