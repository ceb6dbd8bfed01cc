package solutions.jana.inventory.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * @purpose converts the dates stored in the local db to and from text
 */
public class DateTimeHelper {

    // the format of the dates stored in the db; Locale.US keeps the digits latin in every app language
    private static final String SYSTEM_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // the value stored in the db for a date that is not set
    private static final String NULL_DB_VALUE = "NULL";

    /**
     * parses a date read from the db; returns null when no date is stored
     */
    public static Date getSystemDateTime(String dbValue) throws ParseException {
        // A blank value and the literal NULL (any case, surrounding spaces allowed) all mean no
        // date.
        if (dbValue == null || dbValue.trim().isEmpty() || NULL_DB_VALUE.equalsIgnoreCase(dbValue.trim())) {
            return null;
        }
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. Parsing
        // uses the device's default time zone.
        return new SimpleDateFormat(SYSTEM_DATE_TIME_FORMAT, Locale.US).parse(dbValue.trim());
    }

    /**
     * formats a date to be stored in the db (read back by getSystemDateTime)
     */
    public static String getSystemDateTimeString(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(SYSTEM_DATE_TIME_FORMAT, Locale.US).format(date);
    }

    /**
     * the current time as UTC wall-clock time
     */
    public static Date getSystemUtcDateTime() throws ParseException {
        SimpleDateFormat utcFormat = new SimpleDateFormat(SYSTEM_DATE_TIME_FORMAT, Locale.US);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // This formats now in UTC and parses the text back in the default zone, so the Date's
        // fields read as UTC. For example, at 12:00 in UTC+3 it holds 09:00 local.
        return getSystemDateTime(utcFormat.format(new Date()));
    }

    /**
     * the milliseconds elapsed from one date to another
     */
    public static long getTimeSpanMilliSeconds(Date from, Date to) {
        // The result is negative when to is before from. Either date being null throws.
        return to.getTime() - from.getTime();
    }
}
