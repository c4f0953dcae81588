/*
 * Formats timestamps as text for chat, ticket and event screens, creating a new SimpleDateFormat
 * on each call. getFormattedDate labels a time by its calendar day: clock time for today, a string
 * resource for yesterday or the day before, and a short date for anything else.
 * getRelativeDaysString measures a time against a minute-truncated "now" built by the private UTC
 * helpers. The locale-aware methods read the resource configuration's locale and fall back to the
 * JVM default.
 */
package ru.ellanex.helper;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ru.ellanex.R;

public class DateUtils {

    /**
     * Minute-precision pattern shared by the UTC format-then-parse round trip.
     */
    private static final String DATE_FORMAT = "dd.MM.yy HH:mm";
    private static final String DATE_FORMAT_SECONDS = "dd.MM.yy HH:mm:ss";
    /**
     * Two-digit day, month and year separated by dots, with no time part.
     */
    private static final String DATE_FORMAT_CHAT_TS = "dd.MM.yy";

    private static final String DATE_TS = "dd MMM yyyy";
    private static final String DATE_USER_EVENT = "d MMMM yyyy";
    private static final String TIME_TS = "HH:mm";
    private static final String DAY_TICKET_TS = "dd";
    private static final String MONTH_TICKET_TS = "MMM";

    /**
     * Formats now in UTC, then parses that text in UTC, and seconds are dropped. On a device at
     * UTC+3, local 15:00:40 becomes 15:00 local.
     */
    private static Date getUTCdatetimeAsDate() {
        return stringDateToDate(getUTCdatetimeAsString());
    }
    private static String getUTCdatetimeAsString() {
        // No locale is passed, so the formatter uses the device default locale, while the time
        // zone is set to UTC explicitly.
        final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }
    private static Date stringDateToDate(String strDate) {
        Date dateToReturn = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A parse failure prints the trace and leaves null. Here the input is always text produced
        // by the same pattern and zone.
        try { dateToReturn = dateFormat.parse(strDate); }
        catch (ParseException e) { e.printStackTrace(); }
        return dateToReturn;
    }

    private static String longToString(long timestamp) {
        Date date = new Date(timestamp);
        // Uses the device default zone and locale, unlike the UTC helpers above.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_CHAT_TS);
        return sdf.format(date);
    }

    public static String getFormattedDate(final @NonNull Context context, final long smsTimeInMilis) {
        Calendar smsTime = Calendar.getInstance();
        smsTime.setTimeInMillis(smsTimeInMilis);
        // Checks run from newest to oldest. A time later than today, such as tomorrow, matches
        // none of them and is shown as a date.
        if (android.text.format.DateUtils.isToday(smsTimeInMilis)) {
            // DateFormat.format renders the Calendar in its own zone, which is the default zone
            // from Calendar.getInstance().
            return DateFormat.format(TIME_TS, smsTime).toString();
        } else if (isYesterday(smsTimeInMilis)) {
            return context.getString(R.string.yesterday);
        } else if (isDayBeforeYesterday(smsTimeInMilis)) {
            return context.getString(R.string.the_day_before);
        } else {
            return longToString(smsTimeInMilis);
        }
    }

    public static String getRelativeDaysString(long timestamp) {
        // Measures the distance from the minute-truncated now, with minute resolution and
        // abbreviated units. The result reads as elapsed time for past timestamps and as remaining
        // time for future ones.
        return (android.text.format.DateUtils.getRelativeTimeSpanString(timestamp, getUTCdatetimeAsDate().getTime(), android.text.format.DateUtils.MINUTE_IN_MILLIS, android.text.format.DateUtils.FORMAT_ABBREV_ALL)).toString();
    }
    public static String getDateTs(final long dateTs, final @NonNull Context context) {
        // If the configuration carries no locale, the JVM default is used, so month names follow
        // the app's configured language when one is set.
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // Gives a zero-padded day, an abbreviated month name in that locale, and a four-digit
        // year.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TS, locale);
        return sdf.format(new Date(dateTs));
    }

    public static String getDateDayMonthYear(final long dateTs, final @NonNull Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // Here the day is unpadded and the month name is written out in full.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_USER_EVENT, locale);
        return sdf.format(new Date(dateTs));
    }

    public static String getTimeTs(final long dateTs) {
        // No locale or zone is given, so the device defaults apply.
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_TS);
        return sdf.format(new Date(dateTs));
    }
    public static String getTimeDateFormatSeconds(final long dateTs) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_SECONDS);
        return sdf.format(new Date(dateTs));
    }

    public static String getDayTicket(final long dateTs, final @NonNull Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // Only the two-digit day of the month, such as "07".
        SimpleDateFormat sdf = new SimpleDateFormat(DAY_TICKET_TS, locale);
        return sdf.format(new Date(dateTs));
    }
    public static String getMonthTicket(final long dateTs, final @NonNull Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // Only the abbreviated month name, in the resolved locale.
        SimpleDateFormat sdf = new SimpleDateFormat(MONTH_TICKET_TS, locale);
        return sdf.format(new Date(dateTs));
    }


    /**
     * Subtracts one day with Calendar.add, which rolls over month and year. On the first of a
     * month, the last day of the previous month matches. Comparing year, month and day ignores the
     * time of day.
     */
    private static boolean isYesterday(long smsTimeInMilis) {
        Calendar dateForCheck = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dateForCheck.setTimeInMillis(smsTimeInMilis);
        today.add(Calendar.DATE, -1);
        return today.get(Calendar.YEAR) == dateForCheck.get(Calendar.YEAR) &&
                today.get(Calendar.MONTH) == dateForCheck.get(Calendar.MONTH) &&
                today.get(Calendar.DATE) == dateForCheck.get(Calendar.DATE);
    }

    /**
     * Same comparison shifted two days back. Together with isToday and isYesterday, this covers
     * three consecutive calendar days.
     */
    private static boolean isDayBeforeYesterday(long smsTimeInMilis) {
        Calendar dateForCheck = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dateForCheck.setTimeInMillis(smsTimeInMilis);
        today.add(Calendar.DATE, -2);
        return today.get(Calendar.YEAR) == dateForCheck.get(Calendar.YEAR) &&
                today.get(Calendar.MONTH) == dateForCheck.get(Calendar.MONTH) &&
                today.get(Calendar.DATE) == dateForCheck.get(Calendar.DATE);
    }
}
