/*
 * Puts any view into a container at full width and wrap-content height. It detaches the view from
 * a different parent first, leaves it alone if it is already in this container, and ignores a null
 * view.
 */
package app.ads.display;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ViewContainerAttacher {

    public static void attachView(Context context, View view, ViewGroup bannerContainer) {
        if (view == null) return;

        // 设置布局参数
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null) {
            bannerContainer.addView(view);
        } else if (parent != bannerContainer) {
            parent.removeView(view);
            bannerContainer.addView(view);
        }
    }
}
