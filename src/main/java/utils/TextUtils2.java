package utils;

import java.util.Arrays;

/**
 * Null-safe equality and hashing for the IPC transfer types' equals and hashCode.
 */
public final class TextUtils2 {

    private TextUtils2() {
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
