/*
 * Two static mutable path strings, both null until assigned.
 */
package app;

public class Paths {

    public static String cachePath;

    public static String filePath;
}
