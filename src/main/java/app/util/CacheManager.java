/*
 * Clears and measures the image cache. clearAllCache clears Glide's disk cache (on a background
 * thread when called from the main thread) and its memory cache (only on the main thread), then
 * deletes the image_manager_disk_cache folder under the external cache directory. getCacheSize
 * walks the image_manager_disk_cache folder under the internal cache directory. It sums the byte
 * sizes of its files and formats the total with 1024-based units.
 */
package app.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;

public class CacheManager {

    /**
     * 清除应用所有缓存
     *
     * @param context
     */
    public void clearAllCache(Context context) {
        //清除 Glide 磁盘缓存
        clearDiskCache(context);
        //清除 Glide 内存缓存
        clearMemoryCache(context);
        //清除 ImageManager 缓存
        deleteRecursively(context.getExternalCacheDir() + "/image_manager_disk_cache", true);
    }


    /**
     * 清除 Glide 磁盘缓存
     *
     * @param context
     */
    public void clearDiskCache(final Context context) {
        // Glide requires clearDiskCache to run off the main thread, so a main-thread caller gets a
        // new thread and returns at once, before the clearing has finished.
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();//调用线程开启任务
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除 Glide 内存缓存
     *
     * @param context
     */
    public void clearMemoryCache(Context context) {
        try {
            // Glide's clearMemory must run on the main thread; called from any other thread this
            // method does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除目录
     *
     * @param path
     * @param deleteDir
     */
    private void deleteRecursively(String path, boolean deleteDir) {
        // Returns at once on a null or empty path.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    // Children are always deleted with deleteDir true, so the flag only decides
                    // whether the top path itself is removed.
                    deleteRecursively(child.getAbsolutePath(), true);
                }
            }
            if (deleteDir) {
                if (file.isDirectory()) {
                    // File.delete fails on a non-empty directory, so a directory goes only once
                    // all its children were removed; one undeletable child keeps every parent
                    // above it.
                    if (file.listFiles().length == 0) {
                        file.delete();
                    }
                } else {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取缓存目录大小
     *
     * @param dir
     * @return
     * @throws Exception
     */
    private long calculateDirSize(File dir) throws Exception {
        // Adds file lengths recursively through subfolders. An exception is printed and stops the
        // scan at that level, so the total counted up to that point is returned.
        long size = 0;
        try {
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    size += calculateDirSize(file);
                } else {
                    size += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 根据大小转换单位
     *
     * @param size
     */
    private static String formatSize(double size) {
        // Uses 1024-based steps. For example, 1536 bytes is below mb, so 1536 / 1024 = 1.5 is
        // rounded half-up to two places and gives "1.50KB".
        final double kb = 1024;
        final double mb = kb * 1024;
        final double gb = mb * 1024;
        final double tb = gb * 1024;
        if (size < kb) {
            // Byte counts are not rounded, so 512 gives "512.0Byte".
            return size + "Byte";
        } else if (size < mb) {
            size = size / kb;
            return new BigDecimal(Double.toString(size)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        } else if (size < gb) {
            return new BigDecimal(Double.toString(size / mb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        } else if (size < tb) {
            return new BigDecimal(Double.toString(size / gb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        } else {
            // The TB branch builds the BigDecimal from the double directly instead of from its
            // string form.
            return new BigDecimal(size / tb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
        }

    }

    /**
     * 获取缓存大小
     */
    public String getCacheSize(Context context) {
        try {
            // Any failure yields an empty string in place of a size.
            return formatSize(calculateDirSize(new File(context.getCacheDir() + "/image_manager_disk_cache")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
