/*
 * Adds a gesture that closes the activity when the user swipes from the left edge, on top of the
 * full-screen base. Slidr starts the drag only within the left 24% of the width, finishes once the
 * drag passes a quarter of it, and fades a black scrim from half opacity to clear.
 */
package in.happy.bookhouse.base.ui.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;

/**
 * 全面屏SlideActivity.
 *
 */
public class FullSlideActivity extends FullScreenActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slidr.attach(this, new SlidrConfig.Builder()
                .position(SlidrPosition.LEFT)
                .sensitivity(1f)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.5f)
                .scrimEndAlpha(0f)
                .distanceThreshold(0.25f)
                .edge(true)
                .edgeSize(0.24f)
                .build());
    }
}
