/*
 * Popup for choosing the reading brightness, or for following the system setting. The follow flag
 * and a brightness value are kept in the "CONFIG" SharedPreferences under "isfollowsys" and
 * "light". loadPrefs copies them into fields on construction and on each showAtLocation, the
 * listeners change the fields, and savePrefs writes both back. Window brightness is changed
 * through the window attributes of the context cast to Activity, so the context must be an
 * Activity. Checking "follow" hands control back to the system, while dragging the bar sets a
 * fixed level.
 */
package app.ui.popup.brightness;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.monke.mprogressbar.MHorProgressBar;
import com.monke.mprogressbar.OnProgressListener;

import in.happy.bookhouse.app.R;
import in.happy.bookhouse.base.ui.view.SmoothCheckBox;

public class BrightnessPopup extends PopupWindow {

    private Context context;

    private View contentView;
    private MHorProgressBar progressBar;
    private LinearLayout switchRow;
    private SmoothCheckBox followCheckBox;

    /**
     * Boxed Boolean, filled by loadPrefs in the constructor before any code unboxes it.
     */
    private Boolean followSystem;
    /**
     * Last chosen brightness, which setWindowBrightness scales by 1/255; the bar listener skips
     * applying it to the window when it is 0.
     */
    private int savedBrightness;

    public BrightnessPopup(Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.H2, null);
        setContentView(contentView);

        loadPrefs();
        bindViews();
        setupListeners();


        setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.J4));
        setFocusable(true);
        setTouchable(true);
        setAnimationStyle(R.style.Ob);

    }

    private Boolean readFollowSystemPref() {
        SharedPreferences prefs = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        return prefs.getBoolean("isfollowsys", true);
    }

    /**
     * Defaults to the current system brightness when nothing has been saved yet.
     */
    private int readSavedLight() {
        SharedPreferences prefs = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        int defaultLight = getSystemBrightness();
        return prefs.getInt("light", defaultLight);
    }

    /**
     * Returns 0 when the setting is missing.
     */
    private int querySystemBrightness() {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightness;
    }

    private void loadPrefs() {
        followSystem = readFollowSystemPref();
        savedBrightness = readSavedLight();
    }

    private void bindViews() {
        progressBar = contentView.findViewById(R.id.z5);
        switchRow = contentView.findViewById(R.id.A6);
        followCheckBox = contentView.findViewById(R.id.w9);
    }

    private void savePrefs() {
        SharedPreferences prefs = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("light", savedBrightness);
        editor.putBoolean("isfollowsys", followSystem);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }



    //获取系统亮度值
    public int getSystemBrightness() {
        int systemBrightness = 0;
        try {
            systemBrightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    /**
     * Applies only a manual setting; in follow mode the window is left as it is.
     */
    public void applySavedBrightness() {
        if (!followSystem) {
            setWindowBrightness(savedBrightness);
        }
    }

    /**
     * BRIGHTNESS_OVERRIDE_NONE removes the window's own level, so the system brightness applies
     * again.
     */
    public void resetBrightness() {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void setWindowBrightness(int value) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        // Maps the stored value onto the 0–1 float the window uses, e.g. 128 gives about 0.502 and
        // 255 gives 1.0.
        lp.screenBrightness = 1.0f * value / 255;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Prefs are reread after showing, so the bar and checkbox match the saved state.
        loadPrefs();
        progressBar.setDurProgress(savedBrightness);
        followCheckBox.setChecked(followSystem);

    }

    private void setupListeners() {
        // Tapping anywhere on the row toggles the checkbox, so the row acts as its hit area.
        switchRow.setOnClickListener(v -> {
            if (followCheckBox.isChecked()) {
                followCheckBox.setChecked(false, true);
            } else {
                followCheckBox.setChecked(true, true);
            }
        });

        followCheckBox.setOnCheckedChangeListener((checkBox, isChecked) -> {
            followSystem = isChecked;
            if (isChecked) {
                int systemBrightness = querySystemBrightness();
                // 0 is the failure value of querySystemBrightness, so it is not stored. Either way
                // the window goes back to following the system.
                if (systemBrightness != 0) {
                    savedBrightness = systemBrightness;
                    progressBar.setDurProgress(systemBrightness);
                    savePrefs();
                    resetBrightness();
                } else {
                    resetBrightness();
                }
            } else {
                // Restores the bar to the last manual value and saves the unchecked state. The
                // window brightness is not changed here.
                progressBar.setDurProgress(savedBrightness);
                savePrefs();
            }
        });

        progressBar.setProgressListener(new OnProgressListener() {
            @Override
            public void durProgressChange(float progress) {
                // Every change is stored, but the window is updated only for positive values, so a
                // value of 0 leaves the window at its last level.
                savedBrightness = (int) progress;
                if (savedBrightness > 0) {
                    setWindowBrightness((int) progress);
                }
            }

            @Override
            public void moveStopProgress(float progress) {
                // Persists whatever value durProgressChange() last stored.
                savePrefs();
            }

            @Override
            public void moveStartProgress(float progress) {
            }

            @Override
            public void setDurProgress(float progress) {
                // Any call here turns follow mode off in the field and on the checkbox; nothing is
                // saved until savePrefs next runs.
                followSystem = Boolean.FALSE;
                followCheckBox.setChecked(false);
            }
        });
    }
}
