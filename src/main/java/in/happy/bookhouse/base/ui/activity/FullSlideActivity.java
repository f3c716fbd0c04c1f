package in.happy.bookhouse.base.ui.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;

import c.m.a.f.a_2;
import c.m.a.f.e_2;

/**
 * 全面屏SlideActivity.
 *
 */
public class FullSlideActivity extends FullScreenActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so fullScreen has already run for this activity.
        c.m.a.e_2.c(this, new a_2.b_2()
                .f(e_2.LEFT)
                .l(1f)
                .h(Color.BLACK)
                .j(0.5f)
                .i(0f)
                .b(0.25f)
                .c(true)
                .d(0.24f)
                .a());
    }
}
