/*
 * Declares four public int constants with consecutive values and no behavior; as static final
 * primitives, they are inlined into the code that reads them.
 */
package app.constants;

public final class ResourceIds {

    public static final int iconId = 2130771987;

    public static final int labelId = 2130771988;

    public static final int titleId = 2130771989;

    public static final int colorId = 2130771990;

}
