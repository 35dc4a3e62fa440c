package app.res;

/**
 * Data binding variable ids, the same numbers as the app's binding mapper gives these names
 * ("_all", a change of the whole object, is 0). Compile-time constants, inlined into callers.
 */
public final class BindingVariables {

    public static final int _all = 0;
    public static final int bucket = 79;
    public static final int bucketVisible = 80;
    public static final int clickListener = 10;
    public static final int confirmClickListener = 83;
    public static final int count = 85;
    public static final int item = 33;
    public static final int onClickListener = 93;
    public static final int profileCenter = 94;
    public static final int profileInfo = 95;
    public static final int text = 99;
    public static final int user = 72;
    public static final int userId = 73;
    public static final int userRelation = 100;
    public static final int visible = 102;

}
