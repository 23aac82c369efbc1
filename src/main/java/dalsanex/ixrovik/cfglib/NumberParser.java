/*
 * Turns text into an int, long or double, returning a caller default (0 for parseInt and
 * parseLong) for null or for any text the JDK parser rejects, instead of throwing.
 */
package dalsanex.ixrovik.cfglib;

/**
 * 数字解析：文本不是合法数字（含 null）时返回默认值
 */
public class NumberParser {

    public static int parseInt(String value) {
        return parseIntOrDefault(value, 0);
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Integer.parseInt accepts "-5" and "+5" but rejects " 5", "5.0" and "2147483648",
            // which overflows int; each rejected form gives defaultValue.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value) {
        return parseLongOrDefault(value, 0L);
    }

    public static long parseLongOrDefault(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDoubleOrDefault(String value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Unlike the integer parsers, Double.parseDouble trims surrounding whitespace, so "
            // 1e3" gives 1000.0, and "NaN" is accepted too.
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
