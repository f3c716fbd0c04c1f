/*
 * A cancelable dialog fragment that shows a reward amount and, when an ad can be shown, a claim
 * button whose press is reported through RewardClickedCallback. setRewardDialog must be called
 * before the view is created, because onCreateView reads the amount and the callback once to fill
 * the text and decide the button's visibility. Both R2 and P3 close the dialog, and only P3
 * notifies the callback.
 */
package in.happy.bookhouse.app.welfare.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.ads.InterstitialManager;
import app.ads.RewardedAdManager;
import app.util.DisplayUtils;

import in.happy.bookhouse.app.R;

public class RewardDialog extends DialogFragment {
    @Bind(R.id.Z8)
    public TextView reward_num;
    @Bind(R.id.P3)
    public TextView dialog_sl_btn;

    /**
     * The default amount, shown when setRewardDialog is never called.
     */
    private int rewards = 20;
    private RewardClickedCallback mRewardClickedCallback;

    @OnClick({ R.id.R2, R.id.P3 })
    public void onButtonClick(View view) {
        switch (view.getId()) {
        case R.id.R2:
            this.dismiss();
            break;
        // The dialog is dismissed before the callback is notified, so the callback runs with the
        // dialog already closing.
        case R.id.P3:
            this.dismiss();
            if (mRewardClickedCallback != null) {
                mRewardClickedCallback.onRewardClaimed();
            }
            break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), R.style.yc);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.J2, container, false);

        ButterKnife.bind(this, view);

        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);

        // The string resource is formatted with the amount, for example 20 when no other count was
        // set.
        reward_num.setText(getString(R.string.y4, rewards));

        // The claim button is made visible only when a callback is present and either a rewarded
        // ad or any interstitial is ready. Otherwise it keeps the visibility set in the layout.
        if (mRewardClickedCallback != null) {
            boolean isAvailable = RewardedAdManager.getInstance().isReady() ||
                    InterstitialManager.getInstance().isAnyReady();
            if (isAvailable) {
                dialog_sl_btn.setVisibility(View.VISIBLE);
            }
        }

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
                // The window takes 80% of screen width and 70% of screen height; a 1080 by 2400
                // screen gives 864 by 1680.
                int dialogHeight = (int) (DisplayUtils.getScreenHeight(requireContext()) * 0.7f);
                dialog.getWindow().setLayout(dialogWidth, dialogHeight);
            }
        }
    }

    public void setRewardDialog(int rewardcount, RewardClickedCallback callback) {
        this.rewards = rewardcount;
        mRewardClickedCallback = callback;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Exceptions from removing or showing are printed and swallowed.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface RewardClickedCallback {
        void onRewardClaimed();
    }
}
