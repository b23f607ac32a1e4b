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
}
