/*
 * Holds a time of day as hour, minute, second and millisecond fields and keeps them in range
 * through normalize, which every setter and arithmetic call runs after changing fields. Values can
 * be built from parts, parsed from text split on the two separators, printed with chosen fields,
 * added, subtracted and compared through their total milliseconds. TimeHHMM and TimeHHMMSS reuse
 * this storage and only narrow which fields are set and printed.
 */
package lanvotec.libcommun.utilit;

import lanvotec.libcommun.exception.TimeException;

public class Time {

    private int _hh = 0;
    private int _mm = 0;
    private int _ss = 0;
    private int _ms = 0;

    public static final String SEPARATOR_TIME = ":";

    public static final String SEPARATOR_MILLISEC = ".";

    public Time(int hh, int mm, int ss, int ms) {
        this.setTime(hh, mm, ss, ms);
    }

    public Time(int hh, int mm, int ss) {
        this.setTime(hh, mm, ss, 0);
    }

    public Time(int hh, int mm) {
        this.setTime(hh, mm, 0, 0);
    }

    public Time(int hh) {
        this.setTime(hh, 0, 0, 0);
    }

    public Time() {
        this.setTime(0, 0, 0, 0);
    }

    public Time(Time t) {
        this.setTime(t.getHour(), t.getMinute(), t.getSecond(), t.getMillisecond());
    }

    /**
     * Fields are stored raw first and normalized together afterwards, so setTime(0, 90, 0, 0)
     * gives 01:30:00.000.
     */
    public final void setTime(int hh, int mm, int ss, int ms) {

        this._hh = hh;
        this._mm = mm;
        this._ss = ss;
        this._ms = ms;

        this.normalize();
    }

    /**
     * Carries overflowing fields to the next unit.
     * Returns true when the hour had to be wrapped into the day.
     */
    public final boolean normalize() {

        boolean changed = false;

        // Negative fields are handled first, each borrowing a single unit from the next larger
        // field, so setTime(1, 0, 0, -1) gives 00:59:59.999.
        if (this._ms < 0) {
            this._ms += 1000;
            this._ss--;
        }
        if (this._ss < 0) {
            this._ss += 60;
            this._mm--;
        }
        if (this._mm < 0) {
            this._mm += 60;
            this._hh--;
        }
        // Overflow then carries upward in order milliseconds, seconds, minutes, so 1500 ms becomes
        // 1 s 500 ms and that extra second can in turn roll the minutes.
        if (this._ms >= 1000) {
            this._ss += this._ms / 1000;
            this._ms = this._ms % 1000;
        }
        if (this._ss >= 60) {
            this._mm += this._ss / 60;
            this._ss = this._ss % 60;
        }
        if (this._mm >= 60) {
            this._hh += this._mm / 60;
            this._mm = this._mm % 60;
        }
        // Hours of 24 and above or below zero wrap modulo 24 and report true, so 24 becomes 0,
        // 25 becomes 1 and -1 becomes 23.
        if (this._hh >= 24 || this._hh < 0) {
            this._hh = (this._hh + 24) % 24;
            changed = true;
        }
        return changed;
    }

    public String timeToString(boolean hb, boolean mb, boolean sb, boolean msb) {

        String res = "";
        // Each field is zero-padded to two digits, milliseconds to three, e.g. 7 ms prints as 007.
        String hstr = "" + (this._hh < 10 ? "0" : "") + this._hh;
        String mstr = "" + (this._mm < 10 ? "0" : "") + this._mm;
        String sstr = "" + (this._ss < 10 ? "0" : "") + this._ss;
        String msstr = "" + (this._ms < 10 ? "00" : this._ms < 100 ? "0" : "") + this._ms;
        if (hb) {
            res += hstr;
        }
        if (hb && mb) {
            res += SEPARATOR_TIME;
        }
        if (mb) {
            res += mstr;
        }
        // A separator is added only when some field already precedes it, so flags (false, true,
        // true, false) on 5 min 7 s print 05:07.
        if (res.length() > 0 && sb) {
            res += SEPARATOR_TIME;
        }
        if (sb) {
            res += sstr;
        }
        if (res.length() > 0 && msb) {
            res += SEPARATOR_MILLISEC;
        }
        if (msb) {
            res += msstr;
        }
        return res;
    }

    public static Time stringToTime(String str, boolean hb, boolean mb, boolean sb, boolean msb)
        throws TimeException {
        if (str == null || str.length() <= 0) {
            return null;
        }
        Time res = new Time();
        try {
            // Splitting on either separator lets "12:30:15.250" yield four parts; parts are then
            // taken in order, one per requested field, and leftovers are ignored.
            String[] h = str.split("[" + Time.SEPARATOR_TIME + "" + Time.SEPARATOR_MILLISEC + "]");
            int i = 0;
            if (hb) {
                if (h.length > i) {
                    // Each setter normalizes at once, so "10:75" read as hour and minute gives
                    // 11:15.
                    res.setHour(Integer.parseInt(h[i++]));
                } else {
                    throw new TimeException("Illegal Time format. Hour expected. Get : " + str);
                }
            }
            if (mb) {
                if (h.length > i) {
                    res.setMinute(Integer.parseInt(h[i++]));
                } else {
                    throw new TimeException("Illegal Time format. Minute expected. Get : " + str);
                }
            }
            if (sb) {
                if (h.length > i) {
                    res.setSecond(Integer.parseInt(h[i++]));
                } else {
                    throw new TimeException("Illegal Time format. Second expected. Get : " + str);
                }
            }
            if (msb) {
                if (h.length > i) {
                    res.setMillisecond(Integer.parseInt(h[i++]));
                } else {
                    throw new TimeException("Illegal Time format. Millisecond expected. Get : "
                                            + str);
                }
            }
            return res;
        } catch (NumberFormatException nfe) {
            throw new TimeException("Error transforming a String to Time", nfe);
        }
    }

    /**
     * Adds field by field and lets normalize carry; returns true when the hour wrapped, so 23:30
     * plus 02:00 gives 01:30 and true.
     */
    public boolean addTime(Time t) {
        this._hh = this._hh + t.getHour();
        this._mm = this._mm + t.getMinute();
        this._ss = this._ss + t.getSecond();
        this._ms = this._ms + t.getMillisecond();
        return this.normalize();
    }

    /**
     * Subtracts field by field and lets normalize borrow, so 00:30 minus 01:00 gives 23:30 and
     * true.
     */
    public boolean subTime(Time t) {
        this._hh = this._hh - t.getHour();
        this._mm = this._mm - t.getMinute();
        this._ss = this._ss - t.getSecond();
        this._ms = this._ms - t.getMillisecond();
        return this.normalize();
    }

    public int getHour() {
        return this._hh;
    }

    public int getMinute() {
        return this._mm;
    }

    public int getSecond() {
        return this._ss;
    }

    public int getMillisecond() {
        return this._ms;
    }

    public void setHour(int hh) {
        this._hh = hh;
        this.normalize();
    }

    public void setMinute(int mm) {
        this._mm = mm;
        this.normalize();
    }

    public void setSecond(int ss) {
        this._ss = ss;
        this.normalize();
    }

    public void setMillisecond(int ms) {
        this._ms = ms;
        this.normalize();
    }

    public String toString() {
        return this.timeToString(true, true, true, true);
    }

    @Override
	public boolean equals(Object obj) {
        // Any Time, both subclasses included, equals another with the same four fields, so a
        // TimeHHMM and a Time at 10:15:00.000 are equal.
        if (!(obj instanceof Time)) {
            return false;
        }
        final Time t = (Time)obj;
        return this._hh == t._hh && this._mm == t._mm && this._ss == t._ss && this._ms == t._ms;
    }

    /**
     * Returns the difference in milliseconds rather than -1, 0 or 1, so only its sign carries the
     * ordering.
     */
    public long compareTo(Time t) {
        return this.getTimeInMillisecond() - t.getTimeInMillisecond();
    }

    @Override
	public int hashCode(){
    	return (int)this.getTimeInMillisecond();
    }
    
    public long getTimeInMillisecond(){
    	// For example 01:02:03.004 gives 3600000 + 120000 + 3000 + 4 = 3723004.
    	return (this.getHour()*3600000+this.getMinute()*60000
    			                                      +this.getSecond()*1000+this.getMillisecond());
    }
}
