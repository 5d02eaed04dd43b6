/*
 * Parses text into numbers leniently: surrounding spaces are trimmed, and null or unparsable text,
 * including NaN, gives 0.
 */
package com.valdanix.electricityplatform.utils;

/**
 * Lenient parsers: surrounding spaces are ignored and anything unparsable gives 0.
 */
public class NumberUtils {

    public static float FloatValueOf(String s) {
        try {
            // A null s throws on trim and ends in 0 like any bad text.
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A decimal such as "12.7" gives its whole part, 12.
     */
    public static int IntegerValueOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            // Falls back to the double parse: "1e3" gives 1000, and an out-of-range value is
            // clamped to the int limit by the cast.
            return (int) DoubleValueOf(s);
        }
    }

    public static double DoubleValueOf(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            // Parsing accepts "NaN", which is turned into 0; infinities pass through.
            return Double.isNaN(d) ? 0 : d;
        } catch (Exception e) {
            return 0;
        }
    }
}
