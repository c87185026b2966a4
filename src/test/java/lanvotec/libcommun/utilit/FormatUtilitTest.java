/*
 * Tests the static helpers of FormatUtilit with fixed inputs and compares printed or numeric
 * results. The helpers cover conversions between Date, the library's Time and
 * XMLGregorianCalendar, comparisons that put null first, and text rewrites. They also cover phone
 * number formatting, Levenshtein similarity and the Luhn check.
 */
package lanvotec.libcommun.utilit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import lanvotec.libcommun.utilit.FormatUtilit.formatNumTel;

import org.junit.Test;

public class FormatUtilitTest {

	@Test
	public void conversionsDatesEtHeures() throws Exception {
		// convertirDate takes day, month and year in that order with a 1-based month, as the
		// "2024-03-15" result shows.
		Date d = FormatUtilit.convertirDate(15, 3, 2024);
		XMLGregorianCalendar xgc = FormatUtilit.convertirDate2XMLGregorianCalendar(d);
		assertEquals("2024-03-15", xgc.toXMLFormat());
		assertEquals(d, FormatUtilit.convertirXMLGregorianCalendar2Date(xgc));
		// Out-of-range days roll over, so day 32 of January equals 1 February.
		assertEquals(FormatUtilit.convertirDate(1, 2, 2024), FormatUtilit.convertirDate(32, 1, 2024));

		XMLGregorianCalendar heure = FormatUtilit.convertirTime2XMLGregorianCalendar(new Time(8, 5, 3, 20));
		// The Time constructor takes hour, minute, second and millisecond, so 20 prints as ".020".
		assertEquals("08:05:03.020", heure.toXMLFormat());
		assertEquals("08:05:03.020", FormatUtilit.convertirXMLGregorianCalendar2Time(heure).toString());
		assertEquals("08:05:03", FormatUtilit.convertirXMLGregorianCalendar2TimeHHMMSS(heure).toString());
		assertEquals("08:05", FormatUtilit.convertirXMLGregorianCalendar2TimeHHMM(heure).toString());
		assertNull(FormatUtilit.convertirDate2XMLGregorianCalendar(null));

		// The calendar's year is 15, and set4digitYear turns the converted date's year into 2015.
		XMLGregorianCalendar an15 = DatatypeFactory.newInstance().newXMLGregorianCalendar("0015-06-01T00:00:00");
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(FormatUtilit.set4digitYear(FormatUtilit.convertirXMLGregorianCalendar2Date(an15)));
		assertEquals(2015, gc.get(Calendar.YEAR));
	}

	@Test
	public void comparaisonsAvecNullEnPremier() {
		Date d = new Date();
		// null sorts before any date, and two nulls compare equal.
		assertEquals(-1, FormatUtilit.comparerDate(null, d));
		assertEquals(1, FormatUtilit.comparerDate(d, null));
		assertEquals(0, FormatUtilit.comparerDate(null, null));
		assertTrue(FormatUtilit.comparerString("a", "b") < 0);
		assertEquals(-1, FormatUtilit.comparerString(null, "a"));
		// comparerTime returns the difference in milliseconds: 10:00 minus 9:59 is 60000. Against
		// null it returns 1.
		assertEquals(60000L, FormatUtilit.comparerTime(new Time(10), new Time(9, 59)));
		assertEquals(1L, FormatUtilit.comparerTime(new Time(10), null));
	}

	@Test
	public void reecrituresEtNumerosDeTelephone() {
		assertEquals("a&nbsp;b", FormatUtilit.remplacerBlancParNBSP("a b"));
		assertEquals("a b", FormatUtilit.remplacerCRParBlanc("a\r\nb"));
		assertEquals("hÔtel ecole", FormatUtilit.toLowerCaseWithoutAccent("HÔtel école"));
		// Spaces, dashes, underscores and dots are stripped, then the digits are regrouped in
		// pairs with the chosen separator.
		assertEquals("06.12.34.56.78", FormatUtilit.formatterNumTel(" 06 12-34_56.78 ", formatNumTel.fmt_telNum_xx_point_yy));
		// A leading "+33" stays as its own group, and the next digit stands alone before the
		// pairs.
		assertEquals("+33 6 12 34 56 78", FormatUtilit.formatterNumTel("+33612345678", formatNumTel.fmt_telNum_xx_blanc_yy));
		// An odd digit count leaves the last digit alone: "01234" gives "01-23-4".
		assertEquals("01-23-4", FormatUtilit.formatterNumTel("01234", formatNumTel.fmt_telNum_xx_tiret_yy));
		// Input containing letters is returned unchanged.
		assertEquals("06 12 ab", FormatUtilit.formatterNumTel("06 12 ab", formatNumTel.fmt_telNum_xx_point_yy));
		assertEquals("12", FormatUtilit.formatterNumTel("12", formatNumTel.fmt_telNum_xx_point_yy));
	}

	@Test
	public void similariteEtLuhn() {
		// Turning "kitten" into "sitting" needs three edits. A null string counts as empty, so its
		// distance is the other string's length.
		assertEquals(3, FormatUtilit.levenshteinDistance("kitten", "sitting", false));
		assertEquals(4, FormatUtilit.levenshteinDistance(null, "abcd", false));
		// One edit in four characters gives 75. Without normalisation, "Hôtel" and "hotel" differ
		// in two of five characters, giving 60; with the flag true they match fully.
		assertEquals(75, FormatUtilit.levenshteinDistancePourcentage("abcd", "abce", false));
		assertEquals(100, FormatUtilit.levenshteinDistancePourcentage("Hôtel", "hotel", true));
		assertEquals(60, FormatUtilit.levenshteinDistancePourcentage("Hôtel", "hotel", false));
		// Spaces and dashes inside the number are ignored, while a letter or an empty string makes
		// the check fail.
		assertTrue(FormatUtilit.verifierAlgoLuhn("4539 1488-0343 6467"));
		assertFalse(FormatUtilit.verifierAlgoLuhn("4539 1488 0343 6468"));
		assertFalse(FormatUtilit.verifierAlgoLuhn("4539a"));
		assertFalse(FormatUtilit.verifierAlgoLuhn(""));
	}
}
