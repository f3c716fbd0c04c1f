/*
 * Keeps a per-day reading-time total, and the welfare task list as JSON, in CacheStore. Each
 * updateWelfareTime call adds the time since the stored timestamp, capped at ten minutes, then
 * moves the timestamp to now. A stored timestamp from an earlier day resets the total to zero
 * first.
 */
package app.splash.support;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import app.shelf.CacheStore;
import app.util.AppUtils;

import in.happy.bookhouse.app.R;
import in.happy.bookhouse.base.data.data.bean.TaskBean;

import java.util.List;

public class WelfareTaskStore {

    public static void updateWelfareTime() {
        final long ONE_MINUTE_MS = 60 * 1000;
        final long MAX_INCREMENT_MS = 10 * ONE_MINUTE_MS;  //cap at 10 minutes max

        long startTime = getLastTimestamp();
        // When the last timestamp is not today, the total resets and elapsed is measured from now,
        // so the first call of a day adds about zero.
        if (!AppUtils.isSameDay(startTime)) {
            setAccumulatedTime(0);
            startTime = System.currentTimeMillis();
        }

        long currentTotal = getAccumulatedTime();
        long elapsed = System.currentTimeMillis() - startTime;

        // The cap keeps a long gap between calls, such as 45 minutes, from adding more than
        // 600,000 ms.
        if (elapsed > MAX_INCREMENT_MS) {
            elapsed = MAX_INCREMENT_MS;
        }

        setAccumulatedTime(currentTotal + elapsed);
        saveLastTimestamp();
    }

    public static long getAccumulatedTime() {
        return CacheStore.getInstance().getReadBookTime();
    }

    public static long getLastTimestamp() {
        return CacheStore.getInstance().getReadBookStartTime();
    }

    /**
     * Falls back to a string resource when no task JSON has been stored.
     */
    public static String getWelfareTaskJson(Context context) {
        return CacheStore.getInstance().getString("welfare_task_json", context.getString(R.string.p5));
    }

    /**
     * False when nothing has been recorded today, meaning the stored total belongs to an earlier
     * day.
     */
    public static boolean isWelfareTimeValid() {
        return AppUtils.isSameDay(getLastTimestamp());
    }

    public static void clearWelfareTasks() {
        CacheStore.getInstance().removeValue("welfare_task_json");
    }

    public static void setAccumulatedTime(long accumulatedTime) {
        CacheStore.getInstance().saveReadBookTime(accumulatedTime);
    }

    public static void saveLastTimestamp() {
        CacheStore.getInstance().saveReadBookStartTime(System.currentTimeMillis());
    }

    public static void saveWelfareTasks(List<TaskBean> welfareTasks) {
        String json = JSON.toJSONString(welfareTasks);
        CacheStore.getInstance().saveString("welfare_task_json", json);
    }
}
