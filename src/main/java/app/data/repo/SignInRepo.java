/*
 * Tracks a seven-day sign-in streak in the image database and builds the week's display list, with
 * a reward for each day. buildWeekSignIn marks the days of the current streak as signed,
 * isSignInRefused decides whether today's sign-in may go ahead, and updateSignIn writes the new
 * streak length. Rewards come from an integer array resource indexed by day number.
 */
package app.data.repo;

import android.os.SystemClock;

import app.util.AppUtils;
import app.util.DateUtil;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.base.data.data.bean.SignInBean;

import java.util.ArrayList;
import java.util.List;

public class SignInRepo {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits in an int before it widens to long.
     */
    public static long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    public static List<SignInBean> buildWeekSignIn(SignInBean record) {
        List<SignInBean> signlist = new ArrayList<SignInBean>(7);

        int currentCount = 0;
        int days = 0;
        // Every branch sets days to 7, so the list always has seven entries, for days 1 to 7.
        if (record == null || record.getContinue_days() == 0) {
            days = 7;
        } else {
            long lastSignInTime = record.getUpdate_time();
            int lastDays = record.getContinue_days();

            // The streak is kept when AppUtils.isSameDay holds for the last sign-in time or for
            // one day after it. Otherwise the record's streak and time are zeroed in memory only,
            // and this method does not save that change.
            if (AppUtils.isSameDay(lastSignInTime)
                    || AppUtils.isSameDay(lastSignInTime + ONE_DAY_MILLIS)) {
                currentCount = lastDays;
                days = 7;
            } else {
                record.setContinue_days(0);
                record.setUpdate_time(0);
                days = 7;
            }
        }
        for (int i = 1; i < days + 1; i++) {
            // Example: with currentCount 3, days 1 to 3 are marked signed and days 4 to 7
            // unsigned, each with its reward.
            signlist.add(new SignInBean(i, i <= currentCount, getSignInReward(i)));
        }
        return signlist;
    }

    /**
     * True refuses the sign-in. An already signed day is always refused. Day 1 with no streak is let
     * through, and so is the day after the streak when the last sign-in was yesterday and elapsed
     * time since bootTime reaches a day or lies within ten minutes of modifytime − updatetime.
     * Example: a 23 h gap against 22 h 55 m elapsed gives diff 5 min, so false. Any other day is
     * refused.
     */
    public static boolean isSignInRefused(boolean alreadySigned, int signedDays,
                                          int day, long updatetime, long modifytime, long bootTime) {
        boolean refused = true;
        if (alreadySigned) {
            refused = true;
        } else {
            if (signedDays == 0 && day == 1) {
                refused = false;
            } else if (signedDays + 1 == day
                    && AppUtils.isSameDay(updatetime + ONE_DAY_MILLIS)
                    && AppUtils.isSameDay(modifytime)) {
                // elapsedRealtime counts from device boot and is not changed by wall-clock
                // adjustments, so elapsedTime measures the gap since bootTime apart from
                // updatetime and modifytime.
                long currentTime = SystemClock.elapsedRealtime();
                long elapsedTime = currentTime - bootTime;
                if (elapsedTime >= ONE_DAY_MILLIS) {
                    refused = false;
                } else {
                    long diff = Math.abs(modifytime - updatetime - elapsedTime);
                    if (diff < 10 * 60 * 1000) {
                        refused = false;
                    } else {
                        refused = true;
                    }
                }
            } else {
                refused = true;
            }
        }
        return refused;
    }

    public static int getSignInReward(int days) {
        // days is 1-based; 0, or a value beyond the array length, throws
        // ArrayIndexOutOfBoundsException.
        return MainApplication.getAppResources().getIntArray(R.array.d)[days - 1];
    }

    public static SignInBean getSignInRecord() {
        // unique() throws if the table holds more than one sign-in row; with none, a new unsaved
        // bean is returned.
        SignInBean data = DatabaseManager.getInstance().getImageSession().queryBuilder(SignInBean.class)
                .unique();
        if (data == null) {
            return new SignInBean();
        } else {
            return data;
        }
    }

    public static List<SignInBean> getAllSignIns() {
        return DatabaseManager.getInstance().getImageSession().loadAll(SignInBean.class);
    }

    public static void saveSignIn(SignInBean item) {
        if (item.getUpdate_time() == 0) {
            item.setUpdate_time(System.currentTimeMillis());
        }
        DatabaseManager.getInstance().getImageSession().insertOrReplace(item);
    }

    public static int getContinueDays(SignInBean data) {
        int continueDays = 0;
        if (data == null) {
            return 0;
        }
        continueDays = data.getContinue_days();
        long updateTime = data.getUpdate_time();
        long difference = DateUtil.difference(updateTime, System.currentTimeMillis());
        // Example: if DateUtil.difference reports 25 hours, that exceeds one day and the streak
        // reads 0. Any stored streak above 7 also reads 0.
        if (difference > ONE_DAY_MILLIS) {
            return 0;
        }

        if (continueDays > 7) {
            return 0;
        }

        return continueDays;

    }

    public static void updateSignIn(int continueDays, long elapsedTime) {


        List<SignInBean> datas = getAllSignIns();
        // A first sign-in stores a streak of 1 whatever continueDays is. Its update time is
        // elapsedTime, unless that is 0, in which case saveSignIn uses the current time.
        if (datas.isEmpty()) {
            SignInBean signInBean = new SignInBean();
            signInBean.setUpdate_time(elapsedTime);
            signInBean.setContinue_days(1);
            saveSignIn(signInBean);
        } else {
            SignInBean signInBean = datas.get(0);
            signInBean.setContinue_days(continueDays);
            signInBean.setUpdate_time(elapsedTime);
            // Only the first row is changed, and updateSignInTime replaces the elapsedTime just
            // set with the current wall-clock time before writing.
            updateSignInTime(signInBean);
        }
    }

    public static void updateSignInTime(SignInBean signInBean) {
        signInBean.setUpdate_time(System.currentTimeMillis());
        // update writes by primary key, so the bean must be one that was loaded from the database.
        DatabaseManager.getInstance().getImageSession().update(signInBean);
    }
}
