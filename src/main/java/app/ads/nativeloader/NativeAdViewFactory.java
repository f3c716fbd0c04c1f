/*
 * Inflates one of three native ad template layouts, or D0 when device is true, and binds a
 * Facebook NativeAd into its FBTemplateView with id s7. The result is either added to a container
 * or returned to the caller. addNativeAdView fills only an empty container, so calling it again
 * for a filled slot does nothing.
 */
package app.ads.nativeloader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.google.android.ads.FBTemplateView;

import in.happy.bookhouse.app.R;

import java.util.Random;

public class NativeAdViewFactory {

    /**
     * 随机获取布局ID
     */
    public static int randomLayoutId() {
        Random random = new Random();
        // nextInt(3) gives 0, 1 or 2 with equal chance, one index per layout in the array below.
        int index = random.nextInt(3);
        int[] viewIds = {R.layout.A0,
                R.layout.B0,
                R.layout.C0};
        return viewIds[index];
    }

    public static void addNativeAd(Context context, NativeAd nativeAd, ViewGroup container) {
        addNativeAdView(context, nativeAd, container, false);
    }


    /**
     * 将原生广告添加到UI上
     */
    public static void addNativeAdView(Context context, NativeAd nativeAd, ViewGroup container, boolean device) {
        // 避免重复展示
        if (container == null || container.getChildCount() != 0) {
            return;
        }
        if (nativeAd == null) {
            return;
        }
        int layoutId = device ? R.layout.D0 : randomLayoutId();
        // The container supplies the layout params but the view is not attached here; addView
        // below attaches it.
        View nativeAdView = LayoutInflater.from(context).inflate(layoutId, container, false);
        // Every layout used here must contain an FBTemplateView with id s7.
        FBTemplateView templateView = nativeAdView.findViewById(R.id.s7);
        templateView.setNativeAd(nativeAd);
        container.addView(nativeAdView);
    }

    /**
     * Unlike addNativeAdView, this does not check the container or attach anything; the caller
     * adds the returned view, and a null ad gives null.
     */
    public static View createNativeAdView(Context context, NativeAd nativeAd, ViewGroup container) {
        if (nativeAd == null) {
            return null;
        }

        int layoutId = randomLayoutId();
        View nativeAdView = LayoutInflater.from(context).inflate(layoutId, container, false);
        FBTemplateView templateView = nativeAdView.findViewById(R.id.s7);
        templateView.setNativeAd(nativeAd);
        return nativeAdView;
    }

}
