package app.ads2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.ads.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

import in.happy.bookhouse.app.R;

import java.util.Random;

public class NativeAdInflater {

    /**
     * Picks one of three layouts, uniformly at random, on each call.
     */
    public static int pickRandomLayout() {
        Random random = new Random();
        int[] layouts = {R.layout.M, R.layout.N, R.layout.O};
        int randomIndex = random.nextInt(layouts.length);
        return layouts[randomIndex];
    }

    public static void addAdView(Context context, NativeAd nativeAd, ViewGroup adPlaceholder) {
        addAdViewWithLayout(context, nativeAd, adPlaceholder, false);
    }

    public static void addAdViewWithLayout(Context context, NativeAd nativeAd, ViewGroup adPlaceholder, boolean realTop) {

        // A placeholder that already has a child is left alone, so repeated calls never stack a
        // second ad.
        if (adPlaceholder == null || adPlaceholder.getChildCount() != 0 || nativeAd == null) return;


        int layoutId;
        if (realTop) {
            layoutId = R.layout.P;
        } else {
            layoutId = pickRandomLayout();
        }

        // Inflate your custom template layout here to display the native ad
        LayoutInflater inflater = LayoutInflater.from(context);

        View templateView;
        // The view is inflated without attaching so the parent's layout params apply; it is added
        // explicitly below.
        templateView = inflater.inflate(layoutId, adPlaceholder, false);


        // Bind the NativeAd to your template view
        TemplateView template = templateView.findViewById(R.id.s7);
        template.setNativeAd(nativeAd);

        // Add the inflated template view to the parent view
        adPlaceholder.addView(templateView);
    }

    /**
     * Returns a detached view. The placeholder only supplies layout params, and the caller adds
     * the view.
     */
    public static View createAdView(Context context, NativeAd nativeAd, ViewGroup adPlaceholder) {
        if (nativeAd == null) return null;

        int layoutId = pickRandomLayout();

        // Inflate your custom template layout here to display the native ad
        View templateView = LayoutInflater.from(context).inflate(layoutId, adPlaceholder, false);

        // Bind the NativeAd to your template view
        TemplateView template = templateView.findViewById(R.id.s7);
        template.setNativeAd(nativeAd);

        return templateView;
    }
}
