package app;

/**
 * Compile-time int constants are inlined at use sites; changing one needs recompiling readers.
 */
public class MiscConstants {

    public static final int firstId = 9;

    public static final int secondId = 18;

    public static final int thirdId = 33;

    public static final int fourthId = 76;
}
