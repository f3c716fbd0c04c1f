// Stand-in for Facebook Audience Network AdSize: banner heights in dp.
package com.facebook.ads;

public class AdSize {
    /**
     * Only the 50 dp banner exists here. The real class also has BANNER_HEIGHT_90 and
     * RECTANGLE_HEIGHT_250.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
