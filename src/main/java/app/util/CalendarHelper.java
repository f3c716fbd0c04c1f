/*
 * Adds a reminder to the system calendar through the CalendarContract content provider. addEvent
 * first gets a calendar id: it takes the first calendar the provider lists, or creates an
 * app-owned calendar and queries again. It then inserts a five-minute event that repeats daily and
 * links one alert reminder to the new event's id. deleteEventsByTitle scans every event and
 * deletes those whose title matches exactly. The account fields read the app name through
 * MainApplication when the class is first loaded.
 */
package app.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import com.monke.mprogressbar.R;

import in.happy.bookhouse.MainApplication;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarHelper {
    // ContentProvider 地址
    private static String calendarsUri = "content://com.android.calendar/calendars";
    private static String eventsUri = "content://com.android.calendar/events";
    private static String remindersUri = "content://com.android.calendar/reminders";

    private static String accountType = "in.happy.bookhouse.app";
    /**
     * Evaluated at class initialization, so MainApplication.getContext() must already return a
     * usable context before any method here runs.
     */
    private static String accountName = MainApplication.getContext().getString(R.string.app_name);
    private static String accountLabel = accountName;
    private static String displayName = accountName;

    /**
     * Builds a visible, synced calendar that the app owns, set to the device's current time zone.
     * It returns the new row id parsed from the inserted URI, or -1 when the provider returns
     * null.
     */
    private static long createCalendar(Context aContext) {
        TimeZone timeZone = TimeZone.getDefault();

        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, accountLabel);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Calendars.CAL_ACCESS_OWNER
        );

        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(calendarsUri);
        // The provider accepts new calendars only from a sync adapter, so the URI marks the caller
        // as one and names the same account as the inserted values.
        calendarUri = calendarUri.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
            .build();

        Uri result = aContext.getContentResolver().insert(calendarUri, value);
        long id = result == null ? -1 : ContentUris.parseId(result);
        return id;
    }

    /**
     * 添加日历事件
     */
    public static boolean addReminder(Context aContext, String aTitle) {
        // Schedules the event for 9:30 today, with the alert one minute before it.
        return CalendarHelper.addEvent(aContext, aTitle, CalendarHelper.defaultReminderTime(), 1);
    }

    /**
     * 添加日历事件，需要Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR权限
     */
    public static boolean addEvent(Context aContext, String aTitle, long aStartTime, int aAdvanceTime) {
        if (aContext == null) {
            return false;
        }
        // 获取日历账户ID
        int calId = CalendarHelper.getCalendarId(aContext);
        if (calId < 0) {
            return false;
        }

        //添加日历事件
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(aStartTime);
        // The Calendar round trip returns the same millis it was given. The end is start plus
        // 300000 ms, so a 9:30 start ends at 9:35.
        long start = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(start + 5 * 60 * 1000);
        long end = mCalendar.getTime().getTime();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, aTitle);
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        event.put(CalendarContract.Events.HAS_ALARM, 0);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());  //时区
        event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;COUNT=90");//设置每天提醒一次，共90天
        //添加事件
        Uri newEvent = aContext.getContentResolver().insert(Uri.parse(eventsUri), event);
        if (newEvent == null) { //添加日历事件失败直接返回
            return false;
        }
        //事件提醒的设定
        long id = ContentUris.parseId(newEvent);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, id);
        values.put(CalendarContract.Reminders.MINUTES, aAdvanceTime);// 提前提醒的分钟数
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri uri = aContext.getContentResolver().insert(Uri.parse(remindersUri), values);
        if (uri == null) { //添加事件提醒失败直接返回
            // At this point the event row has already been inserted, and it stays in the calendar
            // even though false is returned.
            return false;
        }

        return true;
    }

    /**
     * 获取日历账户ID
     */
    private static int getCalendarId(Context aContext) {
        // Tries the provider first and creates a calendar only when none exists. After creating
        // one it queries again instead of using the id that createCalendar returned.
        int calId = queryCalendarId(aContext);
        if (calId >= 0) {
            return calId;
        }

        long rs = createCalendar(aContext);
        if (rs < 0) {
            return -1;
        }
        return queryCalendarId(aContext);
    }

    /**
     * 获取系统日历账户ID
     * 需要Manifest.permission.READ_CALENDAR权限
     */
    private static int queryCalendarId(Context aContext) {
        Uri calendars = Uri.parse(calendarsUri);

        // With no projection, selection or sort order, every calendar on the device is returned,
        // and the first row is used whichever account owns it.
        Cursor calendarCursor = aContext.getContentResolver().query(calendars, null, null, null, null);

        if (calendarCursor == null) {
            if (calendarCursor != null) {
                calendarCursor.close();
            }
            return -1;
        }
        try {
            //有账户，直接获取第一个账户的id，用来添加日历事件
            if (calendarCursor.getCount() <= 0) {
                return -1;
            }
            //游标指向第一个账户
            calendarCursor.moveToFirst();
            return calendarCursor.getInt(calendarCursor.getColumnIndex(CalendarContract.Calendars._ID));

        } finally {
            // Closes the cursor on each return path once the query has succeeded.
            calendarCursor.close();
        }
    }

    /**
     * 删除日历事件，需要Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR权限
     */
    public static void deleteEventsByTitle(Context aContext, String aTitle) {
        if (aContext == null) {
            return;
        }

        Uri calendars = Uri.parse(eventsUri);

        // Queries every event in the provider, across all calendars, and filters by title in code
        // below.
        Cursor calendarCursor = aContext.getContentResolver().query(calendars, null, null, null, null);

        if (calendarCursor == null) {
            if (calendarCursor != null) {
                calendarCursor.close();
            }
            return;
        }
        try {
            if (calendarCursor.getCount() <= 0) {
                return;
            }
            calendarCursor.moveToFirst();
            while (!calendarCursor.isAfterLast()) {
                String title = calendarCursor.getString(calendarCursor.getColumnIndex(CalendarContract.Events.TITLE));
                // With a null or empty title nothing is deleted, although the whole cursor is
                // still walked.
                if (!StringUtils.isEmpty(aTitle)) {
                    // The match is exact and case-sensitive, and every event with that title is
                    // deleted, not only the first.
                    if (aTitle.equals(title)) {
                        int id = calendarCursor.getInt(calendarCursor.getColumnIndex(CalendarContract.Events._ID));
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), id);
                        int rows = aContext.getContentResolver().delete(deleteUri, null, null);
                        // A delete result of -1 ends the scan early; any other count lets it
                        // continue.
                        if (rows == -1) {
                            return;
                        }
                    }
                }
                calendarCursor.moveToNext();
            }
        } finally {
            if (calendarCursor != null) {
                calendarCursor.close();
            }
        }
    }

    /**
     * Sets only the hour and minute, so the current seconds and milliseconds are kept, and after
     * 9:30 the time returned is already past.
     */
    private static long defaultReminderTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 30);
        return calendar.getTimeInMillis();
    }
}
