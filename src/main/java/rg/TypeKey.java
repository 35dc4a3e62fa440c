/*
 * Immutable value holding a key class, a value class and an int size.
 */
package rg;

public class TypeKey {

    public final Class<?> keyType;
    public final Class<?> valueType;
    public final int size;

    public TypeKey(Class<?> keyType, Class<?> valueType, int size) {
        this.keyType = keyType;
        this.valueType = valueType;
        this.size = size;
    }

}
