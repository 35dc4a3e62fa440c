package app.util4;

/**
 * Reads loosely typed values (the extras of an IM request, JSON fields) as strings or ints.
 */
public final class ObjectStrings {

    private ObjectStrings() {
    }

    /**
     * The value's string form, or null for null.
     */
    public static String asString(Object value) {
        return value == null ? null : value.toString();
    }

    /**
     * The value's string form, or "" for null.
     */
    public static String toSafeString(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * A number as its int value, a string parsed as a decimal int; 0 for null or anything that
     * does not parse.
     */
    public static int asInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Same as asInt.
     */
    public static int toInt(Object value) {
        return asInt(value);
    }
}
