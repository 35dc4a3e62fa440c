package app.webcache3;

/**
 * Data binding variable ids of the web cache bindings, compile-time constants inlined into
 * callers. The id follows the app's variable ids (app.res.BR) so it is told apart from theirs.
 */
public final class VariableIds {

    /** PreloadDetailBinding: the api preload request with its result. */
    public static final int aggregateData = 104;

    private VariableIds() {
    }
}
