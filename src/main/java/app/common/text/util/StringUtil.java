/*
 * Builds strings and a few string-based objects by appending parts in order through one
 * StringBuilder-based concat. The typed helpers forward to concat or builder, so all of them
 * format their arguments alike.
 */
package app.common.text.util;

import app.camera.core.model.timelapse.IntervalOption;

import java.util.List;

/**
 * String building helpers: each one joins its parts in the order given.
 */
public class StringUtil {

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // A null part is appended as the text "null", and calling with no parts returns an
            // empty string.
            sb.append(part);
        }
        return sb.toString();
    }

    public static String concatInt(String prefix, int value) {
        // For example, concatInt("item", 5) gives "item5".
        return concat(prefix, value);
    }

    public static String concatParts(String first, String second, String third) {
        return concat(first, second, third);
    }

    public static String concatAll(String a, String b, String c, String d, String e) {
        return concat(a, b, c, d, e);
    }

    public static String intToString(int value, String suffix) {
        return concat(value, suffix);
    }

    public static String appendSuffix(String key, String suffix) {
        return concat(key, suffix);
    }

    public static String buildKey(String prefix, int id) {
        return concat(prefix, id);
    }

    public static String formatKey(String first, String value, String last) {
        return concat(first, value, last);
    }

    public static String join(Object... parts) {
        // The array passes straight through as concat's varargs, so join adds no separator.
        return concat(parts);
    }

    public static String withSuffix(Object value, String suffix) {
        return concat(value, suffix);
    }

    public static String withUnit(int value, String unit) {
        return concat(value, unit);
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder startBuilder(String start) {
        return builder(start);
    }

    public static StringBuilder builderOf(String start) {
        return builder(start);
    }

    /** Appends the value and the end to what the builder holds. */
    public static String finish(StringBuilder sb, Object value, String end) {
        // The builder passed in is changed in place, and the returned string includes everything
        // it already held.
        return sb.append(value).append(end).toString();
    }

    public static void addIntervalOption(float seconds, String label, List<IntervalOption> list) {
        // The option is appended to the end of the list the caller owns.
        list.add(new IntervalOption(seconds, label));
    }

    public static IllegalStateException newException(String tag, String message) {
        // The exception is only built, not thrown; for example, ("Camera", "busy") gives the
        // message "Camera: busy".
        return new IllegalStateException(concat(tag, ": ", message));
    }
}
