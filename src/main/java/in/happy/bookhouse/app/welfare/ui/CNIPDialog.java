/*
 * A non-cancelable dialog fragment that shows layout x0 and reports through a
 * SplashActivity.CnipCallback when its W5 button is pressed. The generated view binder attaches
 * that button to ruleClose during onCreateView, and onStart sizes the window from the screen.
 * setCNIPDialog must supply the callback before the click for anyone to be notified.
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
import in.happy.bookhouse.app.splash.ui.activity.SplashActivity;

public class CNIPDialog extends DialogFragment {
    /**
     * Set through setCNIPDialog and may stay null, in which case ruleClose only dismisses.
     */
    public SplashActivity.CnipCallback mIpCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), R.style.tc);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.x0, container, false);

        ButterKnife.bind(this, view);

        // Back presses and outside taps cannot close this dialog, so the W5 button is the way out
        // of it.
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
            if (dialog.getWindow() != null) {
                int dialogWidth = (int) (DisplayUtils.getScreenWidth(requireContext()) * 0.8f);
                // The window takes 80% of screen width and 30% of screen height, truncated to int;
                // a 1080 by 2400 screen gives 864 by 720.
                int dialogHeight = (int) (DisplayUtils.getScreenHeight(requireContext()) * 0.3f);
                dialog.getWindow().setLayout(dialogWidth, dialogHeight);
            }
        }
    }

    @OnClick(R.id.W5)
    public void ruleClose() {
        this.dismiss();
        if (mIpCallback != null) {
            mIpCallback.onConfirmed();
        }
    }

    public void setCNIPDialog(SplashActivity.CnipCallback mIpCallback) {
        this.mIpCallback = mIpCallback;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Any exception from the removal commit or from showing is printed and swallowed, so
            // callers never see show fail.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
