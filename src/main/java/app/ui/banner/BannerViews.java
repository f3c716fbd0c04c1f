/*
 * Places a banner at full width and a fixed dimension height inside a container, moving it from
 * any other parent it has.
 */
package app.ui.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.util.AppLog;

import in.happy.bookhouse.ad.html5.Html5AdView;
import in.happy.bookhouse.app.R;

public class BannerViews {
    /**
     * 将banner添加到相应的容器中
     *
     * @param containerView banner的容器
     */
    public static void attachBanner(Context context, Html5AdView banner, ViewGroup containerView) {
        if (banner == null)
            return;

        // Layout params are set before the parent check, so they are reapplied even when the
        // banner already sits in containerView.
        int heightPx = context.getResources().getDimensionPixelSize(R.dimen.K0);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
        banner.setLayoutParams(lp);

        ViewGroup currentParent = (ViewGroup) banner.getParent();
        if (currentParent == null) {
            containerView.addView(banner);
            AppLog.error("add banner success1");
        } else {
            if (currentParent == containerView)
                return;

            // A view can have only one parent, so it leaves the old one before addView.
            currentParent.removeView(banner);
            containerView.addView(banner);
        }
    }
}
