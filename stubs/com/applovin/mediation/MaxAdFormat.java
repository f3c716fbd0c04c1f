// Stand-in for AppLovin MAX MaxAdFormat: ad view formats.
package com.applovin.mediation;

public class MaxAdFormat {
    /**
     * Only MREC exists here. The real class also has BANNER, LEADER and others.
     */
    public static final MaxAdFormat MREC = new MaxAdFormat();

    private MaxAdFormat() {
    }
}
