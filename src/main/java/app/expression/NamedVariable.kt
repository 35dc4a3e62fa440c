/*
 * A variable expression identified only by its name: two instances are equal, and hash alike,
 * exactly when their name strings are equal.
 */
package app.expression

/**
 * Named variable
 *
 */
class NamedVariable(val name: String) : Expression() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NamedVariable) return false

        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        return "Variable(name=$name)"
    }
}
