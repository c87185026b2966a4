/*
 * Turns an optional filter into a pattern where % matches any text, as in SQL LIKE; null or empty
 * input becomes a lone % that matches everything.
 */
package lanvotec.libcommun.utilit;

public class ServiceFilterHelper {
	
	public static String convertStringFilterEqualsOrNull(String fltr) {
		String filter = null;
        if (fltr != null && fltr.length() > 0) {
            filter = fltr;
        } else {
        	filter = "%";
        }
        return filter;	
	}

	public static String convertStringFilterContainsOrNull(String fltr) {
		String filter = null;
        if (fltr != null && fltr.length() > 0) {
            filter = "%"+fltr+"%";
        } else {
        	filter = "%";
        }
        return filter;	
	}
}
