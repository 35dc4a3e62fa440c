/*
 * Holds three public static int constants, pageSize, pageOffset and pageLimit, with no logic.
 */
package app.constants;

public class MiscConstants {

    public static final int pageSize = 6;

    public static final int pageOffset = 13;

    public static final int pageLimit = 17;

}
