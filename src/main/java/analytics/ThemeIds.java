/*
 * Declares one fixed int constant, inlined at compile time wherever it is read.
 */
package analytics;

public final class ThemeIds {

    public static final int styleId = 2131887445;
}
