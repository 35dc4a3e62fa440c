/*
 * Holds one mutable static int resource id that defaults to zero.
 */
package resids;

public class MiscResIds {

    public static int miscResId;

}
