package cn.dratavik.common.util;

import java.util.regex.Pattern;

/**
 * String checks and clean-ups shared by the screens: empty tests, phone numbers, SMS codes,
 * passwords and nicknames.
 */
public class StringUtils {
    /** A mainland China mobile number: 11 digits starting with 1. */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");
    /** An SMS verification code: 4 to 6 digits. */
    private static final Pattern CODE_PATTERN = Pattern.compile("^\\d{4,6}$");
    /** A password: 6 to 16 visible ASCII characters, no spaces. */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[\\x21-\\x7e]{6,16}$");
    private static final Pattern NUMERIC_PATTERN = Pattern.compile("^\\d+$");
    private static final Pattern URL_PATTERN = Pattern.compile("^(https?|ftp|file)://\\S+$", Pattern.CASE_INSENSITIVE);

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /** True when the text is null or only whitespace. */
    public static boolean isBlank(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    public static boolean isNumeric(String str) {
        return str != null && NUMERIC_PATTERN.matcher(str).matches();
    }

    public static boolean isUrl(String str) {
        return str != null && URL_PATTERN.matcher(str.trim()).matches();
    }

    /** True for an 11-digit mobile number starting with 1. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    public static boolean isPhoneValid(String phone) {
        return isPhoneNumber(phone);
    }

    /** True when the SMS code is missing or is not 4 to 6 digits. */
    public static boolean isCodeInvalid(String code) {
        return code == null || !CODE_PATTERN.matcher(code.trim()).matches();
    }

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD_PATTERN.matcher(password).matches();
    }

    /**
     * Phone number as stored and sent to the server: separators (spaces, dashes, brackets) and the
     * country prefix +86 / 0086 are removed, e.g. "+86 138-0013-8000" becomes "13800138000".
     */
    public static String normalizePhone(String phone) {
        if (phone == null) {
            return "";
        }
        String s = phone.replaceAll("[\\s\\-()]", "");
        if (s.startsWith("+86")) {
            s = s.substring(3);
        } else if (s.startsWith("0086")) {
            s = s.substring(4);
        }
        return s;
    }

    public static String toSortKey(String phone) {
        return normalizePhone(phone);
    }

    /**
     * Removes emoji and other characters outside the Basic Multilingual Plane (surrogate pairs)
     * and the symbol ranges U+2600-U+27BF, so nicknames are plain text.
     */
    public static String filterEmoji(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27bf) || c == 0xfe0f || c == 0x200d) {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public static String normalize(String text) {
        return filterEmoji(text);
    }

    public static String sanitize(String text) {
        return filterEmoji(text);
    }

    /** A distance in metres: below 1000 as "850m", otherwise in kilometres with one decimal, "12.3km". */
    public static String formatDistance(int meters) {
        if (meters < 1000) {
            return meters + "m";
        }
        return String.format(java.util.Locale.US, "%.1fkm", meters / 1000f);
    }
}
