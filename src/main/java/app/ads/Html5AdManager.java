/*
 * Holds a single Html5AdView as a singleton; isAdReady creates it on the first enabled call and
 * reports it ready on later calls.
 */
package app.ads;

import android.app.Activity;

import in.happy.bookhouse.ad.html5.Html5AdView;

public class Html5AdManager {
    private static final Html5AdManager instance = new Html5AdManager();

    public static Html5AdManager getInstance() {
        return instance;
    }

    /**
     * Stays set once created, because nothing in this class clears it.
     */
    private Html5AdView html5View = null;


    /**
     * Gated by AdConfig.html5BannerEnabled. A miss builds the view synchronously, so the next call
     * returns true.
     */
    public boolean isAdReady(Activity activity) {
        if (AdConfig.html5BannerEnabled) {
            if (html5View != null) {
                return true;
            } else {
                loadHtml5Ad(activity);
                return false;
            }
        } else {
            return false;
        }
    }

    public Html5AdView loadHtml5Ad(Activity activity) {
        // Each call replaces the held view with a new one, so calling this directly discards the
        // previous instance.
        html5View = new Html5AdView(activity);
        return html5View;
    }
}
