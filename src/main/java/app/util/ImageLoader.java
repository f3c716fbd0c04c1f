package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import c.d.a.r.q.c.y;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;

public class ImageLoader {
    public static void loadActivityImage(Activity activity, String url, ImageView image) {
        try {
            // Skips the load when the activity is already gone.
            if (AppUtils.isActivityGone(activity)) {
                return;
            }

            // Target size comes from MainApplication.sCoverWidth and sCoverHeight, so those must
            // be set before loading.
            c.d.a.d_2.B(activity)
                .q(url)
                .x0(MainApplication.sCoverWidth, MainApplication.sCoverHeight)//图片大小
                .y0(R.mipmap.n)//占位图
                .s(c.d.a.r.o.j_2.d) //磁盘缓存策略
                .a(c.d.a.v.h_2.U0(new y(10)))
                .k1(image);
        } catch (Throwable ex) {

        }
    }

    public static void loadViewImage(View view, String url, ImageView image) {
        try {
            // Uses the view's context to decide whether the load should run.
            if (AppUtils.isContextGone(view.getContext())) {
                return;
            }


            c.d.a.d_2.E(view)
                .q(url)
                .x0(MainApplication.sCoverWidth, MainApplication.sCoverHeight)//图片大小
                .y0(R.mipmap.n)//占位图
                .s(c.d.a.r.o.j_2.d) //磁盘缓存策略
                .a(c.d.a.v.h_2.U0(new y(10)))
                .k1(image);
        } catch (Throwable ex) {

        }
    }

    public static void loadFragmentImage(Fragment fragment, String url, ImageView image) {
        try {
            // Skips the load when the fragment is already gone.
            if (AppUtils.isFragmentGone(fragment)) {
                return;
            }

            c.d.a.d_2.F(fragment)
                .q(url)
                .x0(MainApplication.sCoverWidth, MainApplication.sCoverHeight)//图片大小
                .y0(R.mipmap.n)//占位图
                .s(c.d.a.r.o.j_2.d) //磁盘缓存策略
                .a(c.d.a.v.h_2.U0(new y(10)))
                .k1(image);
        } catch (Throwable ex) {

        }
    }

    /**
     * Loads a drawable resource id rather than a URL. No size override or extra transform is
     * applied here.
     */
    public static void loadResourceImage(Context context, int resourceId, ImageView image) {
        try {
            if (AppUtils.isContextGone(context)) {
                return;
            }
            c.d.a.d_2.D(context)
                .o(resourceId)
                .y0(R.mipmap.n)//占位图
                .s(c.d.a.r.o.j_2.d) //磁盘缓存策略
                .k1(image);
        } catch (Throwable ex) {

        }
    }

    /**
     * Loads the URL with no placeholder, size, cache setting or transform.
     */
    public static void loadImageDirect(Context context, String url, ImageView image) {
        try {
            if (AppUtils.isContextGone(context)) {
                return;
            }

            c.d.a.d_2.D(context)
                .q(url)
                .k1(image);
        } catch (Throwable ex) {

        }
    }

    public static void loadFragmentResourceImage(Fragment fragment, int resourceId, ImageView image) {
        try {
            if (AppUtils.isFragmentGone(fragment)) {
                return;
            }
            c.d.a.d_2.F(fragment)
                .o(resourceId)
                .y0(R.mipmap.n)//占位图
                .s(c.d.a.r.o.j_2.d) //磁盘缓存策略
                .k1(image);
        } catch (Throwable ex) {

        }
    }
}
