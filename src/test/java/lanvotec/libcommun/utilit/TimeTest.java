/*
 * Tests Time and its TimeHHMM and TimeHHMMSS subclasses. Parsing takes flags that say which fields
 * to expect, and errors come out as TimeException. The tests also cover printing, arithmetic that
 * wraps at midnight, comparison, and how out-of-range fields are normalised.
 */
package lanvotec.libcommun.utilit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import lanvotec.libcommun.exception.TimeException;

import org.junit.Test;

public class TimeTest {

	@Test
	public void litImprimeAjouteRetireCompare() throws Exception {
		Time t = Time.stringToTime("12:30:15.250", true, true, true, true);
		assertEquals("12:30:15.250", t.toString());
		// Minutes above 59 carry into the hour, so "10:75" reads as 11:15.
		assertEquals("11:15", TimeHHMM.stringToTimeHHMM("10:75", true, true).toString());
		// Fields the text does not give stay at zero, so "14" prints as "14:00:00".
		assertEquals("14:00:00", TimeHHMMSS.stringToTimeHHMMSS("14", true, false, false).toString());

		Time soir = new TimeHHMM(23, 50);
		// Adding past midnight wraps to 00:05, and addTime then returns true. subTime below does
		// the same when it crosses midnight, while 10:00 plus 5 minutes stays in the day and
		// returns false.
		assertTrue(soir.addTime(new Time(0, 15)));
		assertEquals("00:05", soir.toString());
		Time matin = new Time(0, 30);
		assertTrue(matin.subTime(new Time(1)));
		assertEquals("23:30:00.000", matin.toString());
		assertFalse(new Time(10).addTime(new Time(0, 5)));

		assertTrue(new Time(10).compareTo(new Time(9, 59)) > 0);
		// Equality ignores the subclass: a Time and a TimeHHMM with the same hour and minute are
		// equal.
		assertEquals(new Time(10, 15), new TimeHHMM(10, 15));
		// 1 h 2 min 3 s 4 ms is 3600000 + 120000 + 3000 + 4 = 3723004 ms.
		assertEquals(3723004L, new Time(1, 2, 3, 4).getTimeInMillisecond());
	}

	@Test
	public void normalisationEtImpression() {
		// Negative fields borrow from larger ones, and hours wrap modulo 24, so 25 prints as 01
		// and 24 as 00.
		assertEquals("00:59:59.999", new Time(1, 0, 0, -1).toString());
		assertEquals("01:30:00.000", new Time(0, 90).toString());
		assertEquals("01:00:00.000", new Time(25).toString());
		assertEquals("00:00:00.000", new Time(24).toString());
		// The four flags choose hour, minute, second and millisecond. With the hour off, 0:05:07
		// prints as "05:07".
		assertEquals("05:07", new Time(0, 5, 7).timeToString(false, true, true, false));
		// Converting to TimeHHMMSS drops the milliseconds without rounding, so 750 ms still gives
		// "08:00:01".
		assertEquals("08:00:01", new TimeHHMMSS(new Time(8, 0, 1, 750)).toString());
	}

	@Test
	public void erreursDeLecture() throws Exception {
		// Empty text gives null instead of an exception.
		assertNull(Time.stringToTime("", true, true, false, false));
		try {
			// With minutes required, a lone hour fails with "Minute expected". Non-numeric fields
			// fail with a TimeException that wraps the NumberFormatException.
			Time.stringToTime("12", true, true, false, false);
			fail("minute manquante acceptee");
		} catch (TimeException e) {
			assertTrue(e.getMessage().contains("Minute expected"));
		}
		try {
			Time.stringToTime("ab:cd", true, true, false, false);
			fail("texte accepte");
		} catch (TimeException e) {
			assertTrue(e.getCause() instanceof NumberFormatException);
		}
	}
}
