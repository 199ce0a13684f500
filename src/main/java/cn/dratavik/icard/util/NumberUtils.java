/*
 * Stateless numeric helpers for formatting a float for display and for checking whether a string
 * looks like an integer or a number.
 */
package cn.dratavik.icard.util;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public final class NumberUtils {
    /**
     * Whole values print without a decimal part, e.g. 3.0f gives "3". Other values use
     * Float.toString, e.g. 2.5f gives "2.5".
     */
    public static String formatFloat(float source) {
        int index = (int) source;
        if (source - index == 0.0f) {
            return new BigDecimal(source).toPlainString();
        }
        return String.valueOf(source);
    }

    /**
     * After trimming, accepts one optional sign followed only by digits. Blank input or a lone "+"
     * is false, and Character.isDigit also accepts non-ASCII digits.
     */
    public static boolean isInteger(String str) {
        if (str == null || str.trim().equals("")) {
            return false;
        }
        String trim = str.trim();
        int i = 0;
        if (trim.startsWith("+") || trim.startsWith("-")) {
            if (trim.length() == 1) {
                return false;
            }
            i = 1;
        }
        while (i < trim.length()) {
            if (!Character.isDigit(trim.charAt(i))) {
                return false;
            }
            i++;
        }
        return true;
    }

    public static boolean isNumeric(String str) {
        if (str == null || "".equals(str)) {
            return false;
        }
        // The pattern allows any mix of dots and digits, so "1.2.3", "." and a lone "-" all match.
        return Pattern.compile("^[-\\+]?[.\\d]*$").matcher(str).matches();
    }

}
