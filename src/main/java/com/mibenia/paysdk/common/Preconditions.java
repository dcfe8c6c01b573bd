/*
 * Static argument checks that throw at once, so callers can use the returned value inline: a null
 * check and a string length range check.
 */
package com.mibenia.paysdk.common;

public final class Preconditions {
    public static boolean isCharEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /**
     * The maximum comes before the minimum and both bounds are inclusive, so max 10 and min 5
     * accept lengths 5 to 10; null always fails.
     */
    public static String checkParamLength(String value, int max, int min) {
        if (value == null || value.length() > max || value.length() < min) {
            throw new IllegalArgumentException("********** MibeNia: param length is error **********");
        }
        return value;
    }
}
