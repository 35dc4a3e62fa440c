package app.customconfig;

/**
 * These are compile-time int constants, so callers inline the values. Changing one needs those
 * callers recompiled.
 */
public final class ResourceIds
{
    public static final int firstId = 2131558506;
    public static final int secondId = 2131558507;
    public static final int thirdId = 2131558509;
}
