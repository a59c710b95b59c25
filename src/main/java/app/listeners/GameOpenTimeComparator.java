/*
 * Orders games by open time. Each game's trimmed open-time text is parsed with the supplied date
 * format, and the resulting millisecond values are compared.
 */
package app.listeners;

import com.zensaren.holdem.network.Game;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;

public final class GameOpenTimeComparator<T> implements Comparator {
    public final SimpleDateFormat format;

    public GameOpenTimeComparator(SimpleDateFormat simpleDateFormat) {
        this.format = simpleDateFormat;
    }

    // Games whose open time cannot be parsed sort last
    @Override
    public final int compare(Object obj, Object obj2) {
        long time;
        SimpleDateFormat simpleDateFormat = this.format;
        Game game = (Game) obj;
        // Long.MAX_VALUE is the fallback for a null parse result or a thrown exception. An
        // unparsable time therefore ties with other unparsable ones and ranks after every parsed
        // time.
        long otherTime = Long.MAX_VALUE;
        try {
            Date parse = simpleDateFormat.parse(StringsKt.trim(game.getOpenTime()).toString());
            time = parse != null ? parse.getTime() : Long.MAX_VALUE;
        } catch (Exception unused) {
            time = Long.MAX_VALUE;
        }
        Long firstTime = Long.valueOf(time);
        Game game2 = (Game) obj2;
        try {
            Date parse2 = simpleDateFormat.parse(StringsKt.trim(game2.getOpenTime()).toString());
            if (parse2 != null) {
                otherTime = parse2.getTime();
            }
        } catch (Exception unused2) {
        }
        // Parsed times of 09:00 and 10:30 give a negative result. 09:00 against an unparsable time
        // is also negative, and two unparsable times give zero.
        return ComparisonsKt.compareValues(firstTime, Long.valueOf(otherTime));
    }
}
