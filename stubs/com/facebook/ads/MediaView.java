// Stand-in for Facebook Audience Network MediaView: a plain grey box in place of the ad's media.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The real view renders the ad's media; this one is only a grey box.
        setBackgroundColor(Color.LTGRAY);
    }
}
