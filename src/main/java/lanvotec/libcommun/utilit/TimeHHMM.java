/*
 * Time variant that keeps only hours and minutes: every constructor forces seconds and
 * milliseconds to zero, toString prints HH:MM, and parsing reads at most hour and minute through
 * Time.stringToTime.
 */
package lanvotec.libcommun.utilit;

import lanvotec.libcommun.exception.TimeException;

public class TimeHHMM extends Time {

    public TimeHHMM(int hh, int mm) {
        super(hh, mm, 0, 0);
    }

    public TimeHHMM(int hh) {
        super(hh, 0, 0, 0);
    }

    public TimeHHMM() {
        super(0, 0, 0, 0);
    }

    public TimeHHMM(Time t) {
        // Seconds and milliseconds of the source are dropped, so 10:15:59 becomes 10:15.
        super(t.getHour(), t.getMinute(), 0, 0);
    }

    public String toString() {
        return super.timeToString(true, true, false, false);
    }

    public static TimeHHMM stringToTimeHHMM(String str, boolean hb, boolean mb)
        throws TimeException {
        if (str == null || str.length() <= 0) {
            return null;
        }
        Time t = Time.stringToTime(str, hb, mb, false, false);
        return new TimeHHMM(t.getHour(), t.getMinute());

    }
}
