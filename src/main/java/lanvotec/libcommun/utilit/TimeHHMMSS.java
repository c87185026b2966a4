/*
 * Time variant without milliseconds: constructors force them to zero, toString prints HH:MM:SS,
 * and stringToTimeHHMMSS parses hour, minute and second through Time.stringToTime before
 * rebuilding a TimeHHMMSS from the result.
 */
package lanvotec.libcommun.utilit;

import lanvotec.libcommun.exception.TimeException;

public class TimeHHMMSS extends Time {

    public TimeHHMMSS(int hh, int mm, int ss) {
        super(hh, mm, ss, 0);
    }

    public TimeHHMMSS(int hh, int mm) {
        super(hh, mm, 0, 0);
    }

    public TimeHHMMSS(int hh) {
        super(hh, 0, 0, 0);
    }

    public TimeHHMMSS() {
        super(0, 0, 0, 0);
    }

    public TimeHHMMSS(Time t) {
        // Milliseconds of the source are dropped, so 08:00:01.750 becomes 08:00:01.
        super(t.getHour(), t.getMinute(), t.getSecond(), 0);
    }

    public String toString() {
        return super.timeToString(true, true, true, false);
    }

    public static TimeHHMMSS stringToTimeHHMMSS(String str,
                                                boolean hb,
                                                boolean mb,
                                                boolean sb)
        throws TimeException {
        if (str == null || str.length() <= 0) {
            return null;
        }
        Time t = Time.stringToTime(str, hb, mb, sb, false);
        // Fields not requested by the flags stay at zero in the parsed Time, so "14" with only hb
        // set gives 14:00:00.
        return new TimeHHMMSS(t.getHour(), t.getMinute(), t.getSecond());

    }
}
