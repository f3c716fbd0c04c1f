package app.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtil {
    private static DateFormat timeFormat;

    /**
     * Uses wall-clock time, so the result changes if the system clock is adjusted.
     */
    public static long elapsedSince(long start) {
        long now = System.currentTimeMillis();
        return (now - start);
    }

    public static String currentTimeString() {
        Date date = new Date();
        // The formatter is created on first use and reused, so its locale is fixed by the first
        // call.
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        }
        return timeFormat.format(date);
    }

    public static String formatDate(long timestamp) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(new Date(timestamp));
    }

    /**
     * Compares year and day-of-year, in the default time zone. True when the timestamp is from an
     * earlier day; a timestamp from earlier today, or any later day, returns false.
     */
    public static boolean isDifferentDay(long timestamp) {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        Calendar day = Calendar.getInstance();
        day.setTime(new Date(timestamp));
        return today.get(Calendar.YEAR) > day.get(Calendar.YEAR)
                || (today.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) > day.get(Calendar.DAY_OF_YEAR));
    }

    public static long millisToMinutes(long time) {
        return TimeUnit.MILLISECONDS.toMinutes(time);
    }

    /**
     * Pads minutes and seconds to two digits, so 125 gives "02:05". Minutes of 100 or more are
     * printed in full.
     */
    public static String formatDuration(long seconds) {
        long m = seconds / 60;
        long s = seconds % 60;
        return (m < 10 ? "0" + m : m) + ":" + (s < 10 ? "0" + s : s);
    }


    public static long difference(long start, long end) {
        return (end - start);
    }

}
