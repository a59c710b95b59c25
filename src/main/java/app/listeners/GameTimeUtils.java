/*
 * Time helpers for game markets. parseTimeOn turns free-form time strings into a time on a given
 * date by trying a fixed list of formatters. gameStatus uses it on a game's open and close times
 * to decide between Closed, Open and CloseSessionOnly. The other two helpers clean text: one
 * builds a lower-case key with all whitespace removed, and one trims and picks between two
 * strings.
 */
package app.listeners;

import com.zensaren.holdem.network.Game;
import formats.TimeFormats;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class GameTimeUtils {
    /**
     * The formatters are tried in this order, and the first one that parses wins. Reordering them
     * can change which reading an ambiguous string gets.
     */
    public static final List<DateTimeFormatter> formatters = CollectionsKt.listOf(new DateTimeFormatter[]{
            TimeFormats.shortHourMinuteAmPm(Locale.ENGLISH),
            TimeFormats.hourMinuteAmPm(Locale.ENGLISH),
            TimeFormats.hourMinuteSecondAmPm(Locale.ENGLISH),
            TimeFormats.shortHourMinuteSecondAmPm(Locale.ENGLISH),
            TimeFormats.hourMinute24(Locale.ENGLISH),
            TimeFormats.shortHourMinuteAmPmNoSpace(Locale.ENGLISH),
            TimeFormats.hourMinuteSecond24(Locale.ENGLISH),
            TimeFormats.shortHourMinute24(Locale.ENGLISH)});

    // Bits of defaultsMask select the default for each optional argument (bit 0: current time as reference)
    public static MarketState gameStatus(Game game, boolean isClosedToday, boolean skipTimes, boolean closeSessionOnly, int defaultsMask) {
        LocalDateTime nowDateTime;
        // Bits 1, 2 and 3 reset the three flags to false, whatever was passed for them.
        if ((defaultsMask & 1) != 0) {
            nowDateTime = LocalDateTime.now();
        } else {
            nowDateTime = null;
        }
        if ((defaultsMask & 2) != 0) {
            isClosedToday = false;
        }
        if ((defaultsMask & 4) != 0) {
            skipTimes = false;
        }
        if ((defaultsMask & 8) != 0) {
            closeSessionOnly = false;
        }
        // When skipTimes is set, the result is always Closed, without looking at the times.
        if (skipTimes) {
            return MarketState.Closed;
        }
        LocalDate today = nowDateTime.toLocalDate();
        String openTime = game.getOpenTime();
        LocalDateTime openDt = parseTimeOn(openTime, today);
        LocalDateTime closeDt = parseTimeOn(game.getCloseTime(), today);
        // A close time not after the open time counts as overnight when the open time is more than
        // 12 hours later. Example: open 8:00 PM and close 2:00 AM are 1080 minutes apart, so close
        // moves to 2:00 AM tomorrow. Open 10:00 and close 9:00 are 60 minutes apart and stay on
        // the same day.
        if (closeDt != null && openDt != null && !closeDt.isAfter(openDt)) {
            long minutesApart = Duration.between(closeDt, openDt).toMinutes();
            if (minutesApart > 0 && minutesApart > 720) {
                closeDt = closeDt.plusDays(1L);
            }
        }
        // In close-session mode, the deadline is the close time, or the open time if there is no
        // close time. The result is Open only before that deadline and when the game is not marked
        // closed today.
        if (closeSessionOnly) {
            if (isClosedToday) {
                return MarketState.Closed;
            }
            LocalDateTime deadline = closeDt != null ? closeDt : openDt;
            if (deadline != null && !nowDateTime.isBefore(deadline)) {
                return MarketState.Closed;
            }
            return MarketState.Open;
        }
        // Before close, or when no close time parsed, the result is CloseSessionOnly if the game
        // is marked closed today or its open time has passed. Otherwise the result is Open, and at
        // or after close it is Closed.
        if (closeDt == null || nowDateTime.isBefore(closeDt)) {
            return isClosedToday || (openDt != null && !nowDateTime.isBefore(openDt)) ? MarketState.CloseSessionOnly : MarketState.Open;
        }
        return MarketState.Closed;
    }

    /**
     * Example: "  Gali  Disawar " becomes "galidisawar". Null gives "".
     */
    public static String normalizeKey(String raw) {
        if (raw == null) {
            return "";
        }
        String lowerCase = raw.toLowerCase(Locale.ROOT);
        String value = StringsKt.trim(lowerCase).toString();
        if (value == null) {
            return "";
        }
        Pattern compile = Pattern.compile("\\s+");
        return compile.matcher(value).replaceAll("");
    }

    /**
     * Returns null for null, blank or unparseable input. Otherwise it returns the parsed time on
     * the given date.
     */
    public static LocalDateTime parseTimeOn(String raw, LocalDate today) {
        boolean isBlank;
        LocalTime time = null;
        if (raw == null) {
            isBlank = true;
        } else {
            String value = StringsKt.trim(raw).toString();
            if (value == null) {
                isBlank = true;
            } else {
                isBlank = value.length() == 0;
            }
        }
        if (isBlank) {
            return null;
        }
        String trimmed = StringsKt.trim(raw).toString();
        Pattern compile = Pattern.compile("\\s+");
        // Runs of whitespace collapse to one space, so "9:30   PM" reads the same as "9:30 PM".
        String normalizedWs = compile.matcher(trimmed).replaceAll(" ");
        // Put a space between the time and a directly attached AM/PM
        Pattern compile2 = Pattern.compile("(?i)(\\d{1,2}:\\d{2})([AP]M)\\b");
        String normalized = compile2.matcher(normalizedWs).replaceAll("$1 $2");
        Locale locale = Locale.ENGLISH;
        // Upper-casing with the English locale makes "9:30 pm" and "9:30 PM" the same input for
        // the formatters.
        String normalized2 = normalized.toUpperCase(locale);
        // A failed parse is ignored and the next formatter is tried. time stays null only if every
        // formatter rejects the string.
        for (DateTimeFormatter formatter : formatters) {
            try {
                time = LocalTime.parse(normalized2, formatter);
                break;
            } catch (Exception e) {
            }
        }
        if (time == null) {
            return null;
        }
        return LocalDateTime.of(today, time);
    }

    /**
     * Returns the trimmed override only when preferOverride is true and the override is not blank.
     * Otherwise it returns the trimmed primary, or "" for null. Example: (true, " A ", "  ") gives
     * "A".
     */
    public static String firstNonBlank(boolean preferOverride, String primary, String override) {
        if (preferOverride) {
            String overrideT = override != null ? StringsKt.trim(override).toString() : null;
            if (overrideT != null && overrideT.length() != 0) {
                return overrideT;
            }
        }
        String primaryT = primary != null ? StringsKt.trim(primary).toString() : null;
        return primaryT == null ? "" : primaryT;
    }
}
