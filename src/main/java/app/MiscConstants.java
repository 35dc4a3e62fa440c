package app;

/**
 * Compile-time int constants are inlined at use sites; changing one needs recompiling readers.
 */
public class MiscConstants {

    public static final int firstId = 9;

    public static final int secondId = 18;

    public static final int thirdId = 33;

    public static final int fourthId = 76;

    /** Variable ids of ModelClickBinding: the app's ids where it has the name, new ones after them. */
    public static final int clickHandler = res.BR.clickHandler;

    public static final int item = res.BindingVariables.item;

    public static final int model = 105;

    public static final int ownerModel = 106;
}
