package com.Bralenor.utils;

/**
 * Null-safe string checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** False for null or "". */
    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** True for null or "" (same test as isEmpty, kept for the callers that use this name). */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** True for null, "" or whitespace only. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The first letter in upper case, the rest as given ("outfordelivery" -> "Outfordelivery"); null or "" unchanged. */
    public static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** s with its first letter upper-case and the rest lower-case ("INTRANSIT" -> "Intransit"); null or "" as given. */
    public static String firstLetterToUpperCase(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return s.substring(0, 1).toUpperCase(java.util.Locale.ROOT) + s.substring(1).toLowerCase(java.util.Locale.ROOT);
    }

    /** Whether none of the texts is null or empty. */
    public static boolean areNotEmpty(String... values) {
        for (String v : values) {
            if (isEmpty(v)) return false;
        }
        return true;
    }

    public static boolean isNotNullOrEmpty(String s) {
        return !isNullOrEmpty(s);
    }
}
