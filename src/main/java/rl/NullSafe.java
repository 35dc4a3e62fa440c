/*
 * Returns value unless it is null, otherwise fallback.
 */
package rl;

public class NullSafe {
    public static <T> T firstNonNull(T value, T fallback) {
        return value != null ? value : fallback;
    }
}
