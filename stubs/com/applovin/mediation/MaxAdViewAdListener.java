// Stand-in for AppLovin MAX MaxAdViewAdListener: MaxAdListener plus banner expand/collapse events.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
