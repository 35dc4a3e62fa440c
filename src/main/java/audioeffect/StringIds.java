/*
 * Holds one string resource ID as a literal int constant.
 */
package audioeffect;

final public class StringIds {
    final public static int stringId = 2131888019;
}
