/*
 * Activity base that calls a full-screen hook after creation and again whenever the window regains
 * focus; fullScreen is empty here, so subclasses override it to supply the behaviour.
 */
package in.happy.bookhouse.base.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 全面屏Activity.
 *
 */
public class FullScreenActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            fullScreen();
        }
    }

    public void fullScreen(){

    }
}
