/*
 * Declares four fixed int constants, which compile-time inlining copies into any code reading
 * them.
 */
package analytics;

public final class ResourceIds {

    public static final int firstId = 2131362405;

    public static final int secondId = 2131362406;

    public static final int thirdId = 2131362408;

    public static final int fourthId = 2131362409;
}
