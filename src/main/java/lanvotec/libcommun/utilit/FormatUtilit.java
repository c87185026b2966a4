/*
 * Stateless static helpers: converting between Date or Time and XMLGregorianCalendar, null-aware
 * comparisons that sort null first, small string rewrites, phone number formatting, edit-distance
 * similarity and a Luhn checksum. Nothing is shared between calls except the logger, and the
 * private constructor keeps the class from being instantiated. The XMLGregorianCalendar to Time
 * conversions pick the Time subclass matching how many fields the caller keeps.
 */
package lanvotec.libcommun.utilit;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;

public final class FormatUtilit {

    private static Logger log = Logger.getLogger(FormatUtilit.class);

    private FormatUtilit() {
        super();
    }

 
    public static XMLGregorianCalendar convertirDate2XMLGregorianCalendar(Date date)
                                                                   throws DatatypeConfigurationException {
        if (date == null) {
            return null;
        }
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        XMLGregorianCalendar xgc = DatatypeFactory.newInstance().newXMLGregorianCalendar();
       
        // Only day, month and year are set, leaving time and timezone undefined in the result;
        // Calendar months start at 0, hence the +1 (March is 2 and becomes 3).
        xgc.setDay(gc.get(Calendar.DAY_OF_MONTH)); 
        xgc.setMonth(gc.get(Calendar.MONTH) + 1);
        xgc.setYear(gc.get(Calendar.YEAR));
        return xgc;
    }

    public static Date convertirXMLGregorianCalendar2Date(XMLGregorianCalendar date)
                                                   throws DatatypeConfigurationException {
        if (date == null) {
            return null;
        }
        return date.toGregorianCalendar().getTime();
    }
    
    public static XMLGregorianCalendar convertirTime2XMLGregorianCalendar(Time time)
                                                                   throws DatatypeConfigurationException {
        if (time == null) {
            return null;
        }
        XMLGregorianCalendar xgc = DatatypeFactory.newInstance().newXMLGregorianCalendar();
       
        // Only the four clock fields are copied; the date part of the result stays undefined.
        xgc.setHour(time.getHour());
        xgc.setMinute(time.getMinute());
        xgc.setSecond(time.getSecond());
        xgc.setMillisecond(time.getMillisecond());
        return xgc;
    }

    public static Time convertirXMLGregorianCalendar2Time(XMLGregorianCalendar time)
                                                   throws DatatypeConfigurationException {
        if (time == null) {
            return null;
        }
        // The Time constructor normalizes what is read, so out-of-range input such as 24:60 is
        // carried and wrapped to 01:00 rather than rejected.
        return new Time(time.getHour(), time.getMinute(), time.getSecond(), time.getMillisecond());
    }
    
    public static Time convertirXMLGregorianCalendar2TimeHHMMSS(XMLGregorianCalendar time)
                                                   throws DatatypeConfigurationException {
        if (time == null) {
            return null;
        }
        // Milliseconds are dropped and the result prints as HH:MM:SS.
        return new TimeHHMMSS(time.getHour(), time.getMinute(), time.getSecond());
    }

    public static Time convertirXMLGregorianCalendar2TimeHHMM(XMLGregorianCalendar time)
                                                   throws DatatypeConfigurationException {
        if (time == null) {
            return null;
        }
        // Seconds and milliseconds are dropped and the result prints as HH:MM.
        return new TimeHHMM(time.getHour(), time.getMinute());
    }

    public static BigInteger bigInteger(Integer i) {
        if (i == null) {
            return null;
        }
        return BigInteger.valueOf(i.intValue());
    }
    
    public static int comparerDate(Date date1, Date date2) {
        if (log.isDebugEnabled()) {
            log.debug("comparerDate : date1="+date1+" date2="+date2);
        }
        // Null counts as earlier than any date and two nulls are equal, so sorting with this puts
        // nulls first; two non-null dates use Date.compareTo.
        if (date1 == null && date2 == null)
        {
            if (log.isDebugEnabled()) {
                log.debug("comparerDate : Les deux sont nulles => 0");
            }
            return 0;
        }
        else
        {
            if (date1 != null && date2 == null)
            {
                if (log.isDebugEnabled()) {
                    log.debug("comparerDate : date2 est nulle => 1");
                }
                return 1;
            }
            else
            {
                if (date1 == null && date2 != null)
                {
                    if (log.isDebugEnabled()) {
                        log.debug("comparerDate : date1 est nulle => -1");
                    }
                    return -1;
                }
                else
                {
                    if (date1 != null && date2 != null)
                    {
                        if (log.isDebugEnabled()) {
                            log.debug("comparerDate : Aucune n'est nulle => "+date1.compareTo(date2));
                        }
                        return date1.compareTo(date2);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Same null ordering as comparerDate, but the non-null case returns the difference in
     * milliseconds, e.g. 10:00 against 09:59 gives 60000.
     */
    public static long comparerTime(Time time1, Time time2) {
        if (time1 == null && time2 == null)
        {
            return 0;
        }
        else
        {
            if (time1 != null && time2 == null)
            {
                return 1;
            }
            else
            {
                if (time1 == null && time2 != null)
                {
                    return -1;
                }
                else
                {
                    if (time1 != null && time2 != null)
                    {                    	
                        return time1.compareTo(time2);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Same null ordering as comparerDate; non-null strings use String.compareTo, which is
     * case-sensitive and ordered by char values.
     */
    public static int comparerString(String str1, String str2) {
        if (log.isDebugEnabled()) {
            log.debug("comparerString : str1="+str1+" str2="+str2);
        }
        if (str1 == null && str2 == null)
        {
            if (log.isDebugEnabled()) {
                log.debug("comparerString : Les deux sont nulles => 0");
            }
            return 0;
        }
        else
        {
            if (str1 != null && str2 == null)
            {
                if (log.isDebugEnabled()) {
                    log.debug("comparerString : str2 est nulle => 1");
                }
                return 1;
            }
            else
            {
                if (str1 == null && str2 != null)
                {
                    if (log.isDebugEnabled()) {
                        log.debug("comparerString : str1 est nulle => -1");
                    }
                    return -1;
                }
                else
                {
                    if (str1 != null && str2 != null)
                    {
                        if (log.isDebugEnabled()) {
                            log.debug("comparerString : Aucune n'est nulle => "+str1.compareTo(str2));
                        }
                        return str1.compareTo(str2);
                    }
                }
            }
        }
        return 0;
    }
    
	public static String remplacerBlancParNBSP(String chaine) {
		// replaceAll takes a regex, but a single space matches literally, so "a b" becomes
		// "a&nbsp;b".
		return chaine.replaceAll(" ", "&nbsp;");
	}    
    
	public static String remplacerCRParBlanc(String chaine) {
		// Line feeds become spaces and carriage returns are removed, so a CRLF pair collapses to
		// one space.
		return chaine.replaceAll("\n", " ").replaceAll("\r", "");
	}    
    
	public static Date getDateAujourdhui(){
		// Current time in the default time zone with every field below the day zeroed, giving
		// today at midnight.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(new Date());
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		gc.set(Calendar.MILLISECOND, 0);
		return gc.getTime();
	}
	
	public static Date set4digitYear(Date d) {
		if (null == d) {return null;}
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(d);
		// Years below 100 are lifted into the 2000s, e.g. year 15 becomes 2015; years of 100 and
		// above are untouched.
		if (gc.get(Calendar.YEAR) < 100) {gc.add(Calendar.YEAR, 2000);}
		return gc.getTime();
	}
	
	public static Date convertirDate(int jour, int mois, int annee) {
		// mois is 1-based while GregorianCalendar expects 0-based months; the result is midnight
		// in the default zone, and a lenient overflow such as jour 32 rolls into the next month.
		GregorianCalendar gc = new GregorianCalendar(annee, mois-1, jour);
		return gc.getTime();
	}

	public enum formatNumTel {
	    fmt_telNum_xx_point_yy,
	    fmt_telNum_xx_tiret_yy,
	    fmt_telNum_xx_blanc_yy
	}
	

	public static final int FMT_TELNUM_XX_POINT_YY = 1;
	public static final int FMT_TELNUM_XX_TIRET_YY = 2;
	public static final int FMT_TELNUM_XX_BLANC_YY = 3;
	
	public static String formatterNumTel(String numTel, formatNumTel fmt) {
		log.info("Appel formatterNumTel numTel="+numTel+" format="+ fmt);
		// Every rejection returns the original argument untouched, not the trimmed or stripped
		// copy.
		if (numTel == null || numTel.length() < 1) {
			log.info("Fin formatterNumTel numTel n'est pas un n° de tel valide. Pas de changement.");
			return numTel;
		}
		String n = numTel;
		n = n.trim();
		// Spaces, dots, hyphens and underscores are stripped so any existing grouping is discarded
		// before regrouping.
		n = n.replaceAll("[ \\.\\-\\_]", "");
		log.debug("Après trim + replaceAll : '"+n+"'");
		// Only 3 to 13 characters are accepted; the upper bound also keeps the loop below within
		// the seven entries of sepPos.
		if (n.length() >= 14 || n.length() <= 2) {
			log.info("Fin formatterNumTel : le numTel n'est pas un numTel (taille curieuse). Pas de changement.");
			return numTel;
		}
		// What remains after removing digits and '+' must be empty; a '+' passes this check at any
		// position, not only first.
		String n2 = n.replaceAll("[0-9\\+]", "");
		if (n2.length() != 0) {
			log.info("Fin formatterNumTel : le numTel n'est pas un numTel (ne contient pas que des chiffres ou des +. Pas de changement.");
			return numTel;
		}
		boolean i18n = (n.charAt(0) == '+');
		
		// Positions where a separator is inserted
		int[] sepPos = {2,4,6,8,10,12,14};
		// A leading '+' makes the first group three characters (sign plus two digits) and the
		// second one character, so +33612345678 gives +33 6 12 34 56 78.
		if (i18n) {
			log.debug("Le tel est en notation internationale");
			sepPos = new int[]{3,4,6,8,10,12,14};
		}
		char sep = ' ';
		// Any other value falls back to the space separator set just above.
		switch (fmt) {
		case fmt_telNum_xx_point_yy:
			sep = '.';
			break;
		case fmt_telNum_xx_tiret_yy:
			sep = '-';
			break;
		case fmt_telNum_xx_blanc_yy:
			break;
		default:
			log.warn("ATTENTION : Format "+fmt+" inconnu dans formatterNumTel. Utilisation de la valeur par défaut du format.");
		}
		String res = "";
		int precSepPos = 0;
		int i = 0;
		boolean first = true;
		// Each pass appends the slice from the previous cut to the next cut, capped at the string
		// length; e.g. 0612345678 with the dot format gives 06.12.34.56.78.
		while (precSepPos < n.length()) {
			int max = (sepPos[i] > n.length())? n.length():sepPos[i];
			if (first) {
				res += n.substring(precSepPos, max);
				first = false;
			} else {
				res += sep+n.substring(precSepPos, max);
			}
			log.debug("Après insertion separateur à la position "+precSepPos+" : "+res);
			precSepPos = sepPos[i];
			i++;
		}
		log.info("Fin formatterNumTel : numTel='"+res+"'");
		return res;
	}

	/**
	 * Smallest of three values, used to pick the cheapest edit in levenshteinDistance.
	 */
	private static int minimum (int a, int b, int c) {
	    int mi = a;
	    if (b < mi) {
	      mi = b;
	    }
	    if (c < mi) {
	      mi = c;
	    }
	    return mi;
	}
	
	public static int levenshteinDistance(String se, String te, boolean ignoreCase) {
		log.info("Appel levenshteinDistance s='"+se+"' t='"+te+"' ignoreCase="+ignoreCase);
		// A null string counts as empty, so the distance is the other string's length.
		if (se == null && te == null) {return 0;}
		if (se == null && te != null) {return te.length();}
		if (te == null && se !=null) {return se.length();}	
			
		String s = se;
		String t = te;
		// Case folding only lowers A to Z and strips the listed lowercase accents, so É is still
		// not matched with e.
		if (ignoreCase) {s = toLowerCaseWithoutAccent(s);t = toLowerCaseWithoutAccent(t);}
	    int n = s.length();
	    int m = t.length();
	    if (n == 0) {return m;}
	    if (m == 0) {return n;}
	    // d[i][j] holds the edit distance between the first i characters of s and the first j of
	    // t; row and column zero are the cost of deleting or inserting everything.
	    int d[][] = new int[n+1][m+1];
	    for (int i = 0; i <= n; i++) {d[i][0] = i;}
	    for (int j = 0; j <= m; j++) {d[0][j] = j;}
	 
	    int i;
	    int j;
	    char s_i;
	    char t_j;
	    int cost;
	    for (i = 1; i <= n; i++) {
	         s_i = s.charAt (i - 1);
	         for (j = 1; j <= m; j++) {
	              t_j = t.charAt (j - 1);
	              if (s_i == t_j) {cost = 0;}
	              else {cost = 1;}
	              // Takes the cheapest of deleting, inserting or substituting (free when the
	              // characters match); e.g. kitten and sitting end with d[n][m] = 3.
	              d[i][j] = minimum (d[i - 1][j] + 1,d[i][j - 1] + 1,d[i - 1][j - 1]+ cost);
	          }
	    }
	    log.info("Fin levenshteinDistance OK res="+d[n][m]);
	    return d[n][m];
	}

	public static int levenshteinDistancePourcentage(String s, String t, boolean ignoreCase) {
		log.info("Appel levenshteinDistancePourcentage s='"+s+"' t='"+t+"' ignoreCase="+ignoreCase);
		int resLeven = levenshteinDistance(s, t, ignoreCase);
		// Identical strings, including two nulls, return 100 before any division, so max is never
		// zero below.
		if (resLeven == 0) {
			log.info("Fin levenshteinDistancePourcentage OK. Identique => 100%");
			return 100;
		}
		int ls = ((s == null)?0:s.length());
		int ts = ((t == null)?0:t.length());
		int max = ((ls > ts)?ls:ts);
		// Similarity is one minus the distance over the longer length, truncated toward zero; e.g.
		// abcd and abce differ by 1 of 4, giving 75.
		int res = (int)((1 - ((float)resLeven) / max) * 100);
		log.info("Fin levenshteinDistancePourcentage OK res="+res);
		return res;
	}
	
	/**
	 * Works on a char copy and maps only ASCII capitals and the listed lowercase accented letters;
	 * every other character, uppercase accented ones included, is kept as is.
	 */
	public static String toLowerCaseWithoutAccent(String string){
		char[] charsData = new char[string.length()];
		string.getChars(0, charsData.length, charsData, 0);
		for (int i = 0; i < charsData.length; i++){
			char c;
			if ((c = charsData[i]) >= 'A' && c <= 'Z') {
				charsData[i] = (char) (c - 'A' + 'a');
				} else {
					switch (c) {
					case 'à':
					case 'â':
					case 'ä':
						charsData[i] = 'a';
						break;
					case 'ç':
						charsData[i] = 'c';
						break;
					case 'è':
					case 'é':
					case 'ê':
					case 'ë':
						charsData[i] = 'e';
						break;
					case 'î':
					case 'ï':
						charsData[i] = 'i';
						break;
					case 'ô':
					case 'ö':
						charsData[i] = 'o';
						break;
					case 'ù':
					case 'û':
					case 'ü':
						charsData[i] = 'u';
						break;
					}
				}
		}
		return new String(charsData);
	}



	public static boolean verifierAlgoLuhn(String num) {
		if (num != null && num.length() > 0) {
			try {
				// Spaces and hyphens are allowed as grouping and are removed before checking.
				String ccNum = num.replaceAll(" ", "").replaceAll("-", "");
				// Second row holds the digit sum of each doubled digit
				final int[][] sumTable = {{0,1,2,3,4,5,6,7,8,9},{0,2,4,6,8,1,3,5,7,9}};
				int sum = 0, flip = 0;
				for (int i = ccNum.length() - 1; i >= 0; i--)
				    sum += sumTable[flip++ & 0x1][ccNum.charAt(i) - '0'];
				return sum % 10 == 0;

			} catch (Exception e) {
				// A character that is not a digit after stripping gives an index outside sumTable,
				// and the resulting exception ends here as false.
				return false;
			}

		} else {
			return false;
		}
	}

}
