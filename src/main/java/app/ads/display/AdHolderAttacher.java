/*
 * Hands a banner container to a MaxAdViewHolder so that it attaches itself there; a null holder is
 * ignored.
 */
package app.ads.display;

import android.content.Context;
import android.view.ViewGroup;

import app.ads.max.MaxAdViewHolder;

public class AdHolderAttacher {
    public static void attachAdHolder(Context context, MaxAdViewHolder maxAdViewHolder, ViewGroup bannerContainer) {
        if (maxAdViewHolder != null) {
            maxAdViewHolder.attachTo(bannerContainer);
        }
    }
}
