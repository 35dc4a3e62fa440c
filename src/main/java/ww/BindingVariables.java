package ww;

/**
 * Data binding variable ids, the same numbers as the app's binding mapper gives these names
 * ("_all", a change of the whole object, is 0). Compile-time constants, inlined into callers.
 */
public final class BindingVariables {

    public static final int checked = 8;

}
