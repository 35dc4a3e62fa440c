/*
 * One public integer constant fixed in a static initializer.
 */
package app2;

final public class ResIdSingle {
    final static public int resId;

    static {
        resId = 2131558432;
    }
}
