/*
 * Stateless static helpers for building strings; each one joins its arguments with + or wraps
 * them, and none keeps any state.
 */
package app.util;

/**
 * String building shared by the data layer, the preferences and the list adapter.
 */
public final class StringConcat {

    private StringConcat() {
    }

    /** "Valores" and 2 give "Valores2". */
    public static String concat(String s, int i) {
        return s + i;
    }

    /** URL prefix + symbol + query. */
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * Appends an item followed by the separator, so a list built item by item reads "A,B," (the
     * trailing separator is dropped by split, and no empty item comes first).
     */
    public static String concatWithSeparator(String list, String item, String separator) {
        return list + item + separator;
    }

    public static String orEmpty(String s) {
        // Null becomes "", so concatenating a missing value never yields the text "null".
        return s == null ? "" : s;
    }

    public static StringBuilder newBuilder(String s) {
        // The builder starts with s as its content.
        return new StringBuilder(s);
    }
}
