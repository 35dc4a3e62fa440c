/*
 * Holds a replaceable global predicate that is true until reassigned.
 */
package config

internal object ConditionHolder {
    var condition: () -> Boolean = { true }
}
