/*
 * Holds one integer resource id as a compile-time constant.
 */
package app.res;

public final class ResIdDrawable {

    public static final int ID_PRIMARY_ICON = 0x7f0800fe;

}
