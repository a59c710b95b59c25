/*
 * Static factories each build a new java.time DateTimeFormatter for one clock layout in the given
 * locale; nothing is cached. The AM/PM patterns read the marker as text in that locale, so the
 * locale decides which marker strings parse.
 */
package formats;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** The market time formats that the screens try in turn when they parse an open or close time. */
public final class TimeFormats {
    private TimeFormats() {
    }

    /** "09:30 AM" */
    public static DateTimeFormatter hourMinuteAmPm(Locale locale) {
        // "hh" needs exactly two hour digits, so "09:30 AM" parses but "9:30 AM" does not.
        return DateTimeFormatter.ofPattern("hh:mm a", locale);
    }

    /** "9:30 AM" */
    public static DateTimeFormatter shortHourMinuteAmPm(Locale locale) {
        // A single "h" takes one or two digits, so it also reads "09:30 AM".
        return DateTimeFormatter.ofPattern("h:mm a", locale);
    }

    /** "9:30AM" */
    public static DateTimeFormatter shortHourMinuteAmPmNoSpace(Locale locale) {
        return DateTimeFormatter.ofPattern("h:mma", locale);
    }

    /** "21:30" */
    public static DateTimeFormatter hourMinute24(Locale locale) {
        // "HH" takes hours 0-23 and no marker, so "9:30" fails here but parses with "H:mm".
        return DateTimeFormatter.ofPattern("HH:mm", locale);
    }

    /** "09:30:00 AM" */
    public static DateTimeFormatter hourMinuteSecondAmPm(Locale locale) {
        return DateTimeFormatter.ofPattern("hh:mm:ss a", locale);
    }

    /** "9:30:00 AM" */
    public static DateTimeFormatter shortHourMinuteSecondAmPm(Locale locale) {
        return DateTimeFormatter.ofPattern("h:mm:ss a", locale);
    }

    /** "21:30:00" */
    public static DateTimeFormatter hourMinuteSecond24(Locale locale) {
        return DateTimeFormatter.ofPattern("HH:mm:ss", locale);
    }

    /** "9:30" */
    public static DateTimeFormatter shortHourMinute24(Locale locale) {
        return DateTimeFormatter.ofPattern("H:mm", locale);
    }
}
