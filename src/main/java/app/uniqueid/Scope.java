/*
 * Three scope levels, with a check for LOCAL that returns false for null.
 */
package app.uniqueid;

public enum Scope {

    LOCAL, PARENT, ROOT;

    public static boolean isLocal(Scope scope) {
        return LOCAL == scope;
    }

}
