/*
 * Shows a popup panel for reader display settings: text size, one of four color options, and
 * switches for page turning and fullscreen. The constructor loads the settings object first, then
 * binds views and shows the stored values, then attaches listeners. That order must hold because
 * bindViews calls setSize and setColor, which read and write settings. Every change is written
 * back to the settings object. Size and color changes are also reported through SettingsCallback,
 * while the two switches only update settings.
 */
package app.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import de.hdodenhof.circleimageview.CircleImageView;

import app.common.model.ReaderSettings;
import in.happy.bookhouse.app.R;

public class ReaderSettingsPopup extends PopupWindow {

    private Context context;
    private View contentView;
    private FrameLayout sizeDownButton;
    private FrameLayout sizeUpButton;
    private TextView sizeText;
    private TextView sizeResetButton;
    private CircleImageView colorOption1;
    private CircleImageView colorOption2;
    private CircleImageView colorOption3;
    private CircleImageView colorOption4;
    private SwitchButton pageTurnSwitch;
    private SwitchButton fullscreenSwitch;

    private ReaderSettings settings;
    private SettingsCallback callback;

    public interface SettingsCallback {
        void onSizeChanged(int size);

        void onColorSelected(int colorIndex);

        void onBackgroundToggle(boolean enable);
    }

    public ReaderSettingsPopup(Context context, SettingsCallback callback) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        // The callback is stored before bindViews because setColor, which runs while the views are
        // bound, already calls onBackgroundToggle.
        this.callback = callback;

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.E2, null);
        this.setContentView(contentView);

        initData();
        bindViews();
        bindListeners();

        setBackgroundDrawable(this.context.getResources()
                .getDrawable(R.drawable.J4));

        setFocusable(true);
        setTouchable(true);
        setAnimationStyle(R.style.Ob);
    }

    private void bindListeners() {
        // Switch changes go only to settings, and no callback method is called for them.
        pageTurnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setPageTurnEnabled(isChecked);
            }
        });

        fullscreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setFullscreenEnabled(isChecked);
            }
        });

        sizeDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btn) {
                // setSize stores the new value in settings, so the callback reads that value back.
                // Nothing clamps the size here; the range is kept by setSize disabling this button
                // at 1 and the up button at the maximum.
                setSize(settings.getSize() - 1);
                callback.onSizeChanged(settings.getSize());
            }
        });

        sizeUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btn) {
                setSize(settings.getSize() + 1);
                callback.onSizeChanged(settings.getSize());
            }
        });

        sizeResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btn) {
                // Size 4 is the value at which setSize disables the reset button, so after a reset
                // the button stays disabled until the size changes again.
                setSize(4);
                callback.onSizeChanged(settings.getSize());
            }
        });

        colorOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btn) {
                setColor(0);
                // setColor has already called onBackgroundToggle, so the callback receives that
                // before onColorSelected.
                callback.onColorSelected(settings.getColorIndex());
            }
        });

        colorOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btn) {
                setColor(1);
                callback.onColorSelected(settings.getColorIndex());
            }
        });

        colorOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btn) {
                setColor(2);
                callback.onColorSelected(settings.getColorIndex());
            }
        });

        colorOption4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btn) {
                setColor(3);
                callback.onColorSelected(settings.getColorIndex());
            }
        });
    }

    private void bindViews() {
        pageTurnSwitch = (SwitchButton) contentView.findViewById(R.id.u9);
        fullscreenSwitch = (SwitchButton) contentView.findViewById(R.id.t9);
        sizeDownButton = (FrameLayout) contentView.findViewById(R.id.Q4);
        sizeUpButton = (FrameLayout) contentView.findViewById(R.id.N4);
        sizeResetButton = (TextView) contentView.findViewById(R.id.Ac);
        sizeText = (TextView) contentView.findViewById(R.id.mc);

        // Shows the stored size and decides which size buttons start enabled.
        setSize(settings.getSize());

        colorOption1 = (CircleImageView) contentView.findViewById(R.id.K2);
        colorOption2 = (CircleImageView) contentView.findViewById(R.id.L2);
        colorOption3 = (CircleImageView) contentView.findViewById(R.id.J2);
        colorOption4 = (CircleImageView) contentView.findViewById(R.id.I2);

        // This runs during construction, so the callback receives onBackgroundToggle for the
        // stored color before any user action.
        setColor(settings.getColorIndex());

        if (settings.isPageTurnEnabled()) {
            // The NoEvent setter changes the switch state without firing a change event, so
            // showing the stored value is not handled as a user change.
            pageTurnSwitch.setCheckedImmediatelyNoEvent(true);
        } else {
            pageTurnSwitch.setCheckedImmediatelyNoEvent(false);
        }

        if (settings.isFullscreenEnabled()) {
            fullscreenSwitch.setCheckedImmediatelyNoEvent(true);
        } else {
            fullscreenSwitch.setCheckedImmediatelyNoEvent(false);
        }
    }

    private void initData() {
        settings = ReaderSettings.getInstance();
    }

    /**
     * Updates the size buttons and label, then saves the size. At 1 the down button is disabled,
     * at ReaderSettings.getMaxSize() the up button is disabled, and otherwise both are enabled. At
     * 4 the reset button is disabled; for example, size 4 leaves reset off and both arrows on
     * unless 4 is the maximum. Values outside the range are not rejected here.
     */
    private void setSize(int size) {
        if (size == 1) {
            sizeDownButton.setEnabled(false);
            sizeUpButton.setEnabled(true);
        } else if (size == ReaderSettings.getMaxSize()) {
            sizeDownButton.setEnabled(true);
            sizeUpButton.setEnabled(false);
        } else {
            sizeDownButton.setEnabled(true);
            sizeUpButton.setEnabled(true);
        }

        if (size == 4) {
            sizeResetButton.setEnabled(false);
        } else {
            sizeResetButton.setEnabled(true);
        }

        sizeText.setText(String.valueOf(size));

        settings.setSize(size);
    }

    /**
     * Clears all four borders to transparent, then highlights one option, so exactly one shows a
     * border. The index is saved in every case. For any index other than 3 it is also saved as the
     * last color index and onBackgroundToggle(true) is called. For 3, onBackgroundToggle(false) is
     * called.
     */
    public void setColor(int colorIndex) {
        colorOption1.setBorderColor(Color.parseColor("#00000000"));
        colorOption2.setBorderColor(Color.parseColor("#00000000"));
        colorOption3.setBorderColor(Color.parseColor("#00000000"));
        colorOption4.setBorderColor(Color.parseColor("#00000000"));

        switch (colorIndex) {
            case 0:
                colorOption1.setBorderColor(Color.parseColor("#F3B63F"));
                break;

            case 1:
                colorOption2.setBorderColor(Color.parseColor("#F3B63F"));
                break;

            case 2:
                colorOption3.setBorderColor(Color.parseColor("#F3B63F"));
                break;

            // Any index other than 0, 1 or 2, including values out of range, highlights the fourth
            // option. Only 3 takes the false branch below, so an index such as 5 highlights the
            // fourth option but still calls onBackgroundToggle(true).
            default:
                colorOption4.setBorderColor(Color.parseColor("#F3B63F"));
                break;
        }

        settings.setColorIndex(colorIndex);

        // The last option is not remembered as the previous color choice
        if (colorIndex != 3) {
            settings.setLastColorIndex(colorIndex);
            callback.onBackgroundToggle(true);
        } else {
            callback.onBackgroundToggle(false);
        }
    }
}
