/*
 * Holds two global static switches, both false until code sets them.
 */
package app.flags;

public class AppFlags {
    public static boolean enabledFlag;
    public static boolean secondaryFlag;
}
