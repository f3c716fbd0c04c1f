/*
 * A dialog fragment that inflates layout K2 and closes when its k9 view is clicked, through the
 * generated binder attached in onCreateView. onStart then resizes its window relative to the
 * screen.
 */
package in.happy.bookhouse.app.welfare.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.DisplayUtils;

import in.happy.bookhouse.app.R;

public class RuleDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), R.style.yc);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.K2, container, false);

        ButterKnife.bind(this, view);

        // A back press closes the dialog, but a tap outside it does not.
        getDialog().setCancelable(true);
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
            if (dialog.getWindow() != null) {
                int dialogWidth = (int) (DisplayUtils.getScreenWidth(requireContext()) * 0.8f);
                // The window takes 80% of screen width and 70% of screen height; on a 720 by 1600
                // screen that is 576 by 1120.
                int dialogHeight = (int) (DisplayUtils.getScreenHeight(requireContext()) * 0.7f);
                dialog.getWindow().setLayout(dialogWidth, dialogHeight);
            }
        }
    }

    @OnClick(R.id.k9)
    public void ruleClose() {
        // Only dismisses the dialog; no result is passed back.
        this.dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // A removal of this fragment is committed before showing. Any exception from either
            // step is printed and swallowed rather than thrown.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
