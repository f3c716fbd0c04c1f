/*
 * Loads images into ImageViews with Glide, tying each request to an Activity, View, Fragment or
 * Context. Each method first skips the load when AppUtils reports that host as gone. URL loaders
 * resize to MainApplication's cover size, show a placeholder, skip the disk cache and round the
 * corners. Resource loaders skip the resizing and rounding, and loadImageDirect uses Glide's
 * defaults only. Every Throwable is caught and ignored, so callers never see a failure.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;

public class ImageLoader {
    public static void loadActivityImage(Activity activity, String url, ImageView image) {
        try {
            // Glide.with throws on a destroyed activity, so the check must come before the request
            // is built.
            if (AppUtils.isActivityGone(activity)) {
                return;
            }

            // The image is scaled to the cover size MainApplication holds, with no disk caching
            // and corners rounded by 10 pixels.
            Glide.with(activity)
                .load(url)
                .override(MainApplication.sCoverWidth, MainApplication.sCoverHeight)//图片大小
                .placeholder(R.mipmap.n)//占位图
                .diskCacheStrategy(DiskCacheStrategy.NONE) //磁盘缓存策略
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .into(image);
        } catch (Throwable ex) {

        }
    }

    public static void loadViewImage(View view, String url, ImageView image) {
        try {
            if (AppUtils.isContextGone(view.getContext())) {
                return;
            }


            // Glide.with(view) binds the request to the lifecycle of the view's fragment or
            // activity, so it stops when that host does.
            Glide.with(view)
                .load(url)
                .override(MainApplication.sCoverWidth, MainApplication.sCoverHeight)//图片大小
                .placeholder(R.mipmap.n)//占位图
                .diskCacheStrategy(DiskCacheStrategy.NONE) //磁盘缓存策略
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .into(image);
        } catch (Throwable ex) {

        }
    }

    public static void loadFragmentImage(Fragment fragment, String url, ImageView image) {
        try {
            if (AppUtils.isFragmentGone(fragment)) {
                return;
            }

            Glide.with(fragment)
                .load(url)
                .override(MainApplication.sCoverWidth, MainApplication.sCoverHeight)//图片大小
                .placeholder(R.mipmap.n)//占位图
                .diskCacheStrategy(DiskCacheStrategy.NONE) //磁盘缓存策略
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .into(image);
        } catch (Throwable ex) {

        }
    }

    /**
     * Resource images load at their natural size without rounded corners.
     */
    public static void loadResourceImage(Context context, int resourceId, ImageView image) {
        try {
            if (AppUtils.isContextGone(context)) {
                return;
            }
            Glide.with(context)
                .load(resourceId)
                .placeholder(R.mipmap.n)//占位图
                .diskCacheStrategy(DiskCacheStrategy.NONE) //磁盘缓存策略
                .into(image);
        } catch (Throwable ex) {

        }
    }

    public static void loadImageDirect(Context context, String url, ImageView image) {
        try {
            if (AppUtils.isContextGone(context)) {
                return;
            }

            // No size, placeholder, cache or shape options are set, so Glide's defaults apply,
            // including its disk cache.
            Glide.with(context)
                .load(url)
                .into(image);
        } catch (Throwable ex) {

        }
    }

    public static void loadFragmentResourceImage(Fragment fragment, int resourceId, ImageView image) {
        try {
            if (AppUtils.isFragmentGone(fragment)) {
                return;
            }
            // Works like loadResourceImage but is bound to the fragment's lifecycle.
            Glide.with(fragment)
                .load(resourceId)
                .placeholder(R.mipmap.n)//占位图
                .diskCacheStrategy(DiskCacheStrategy.NONE) //磁盘缓存策略
                .into(image);
        } catch (Throwable ex) {

        }
    }
}
