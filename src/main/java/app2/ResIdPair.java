/*
 * Two public integer constants fixed in a static initializer.
 */
package app2;

final public class ResIdPair {
    final static public int firstResId;
    final static public int secondResId;

    static {
        firstResId = 2131887922;
        secondResId = 2131888405;
    }
}
