/*
 * ArrayList that creates missing elements on demand: get and set first append createElement()
 * results until the index exists. For example, get(3) on an empty list adds four elements and
 * returns the last one. A negative index adds nothing and the ArrayList call throws as usual;
 * other methods do not auto-fill.
 */
package rl;

import java.util.ArrayList;

public abstract class AutoFillList<T> extends ArrayList<T> {

    public AutoFillList(int initialCapacity) {
        super(initialCapacity);
    }

    private void fillTo(int count) {
        while (size() < count) {
            add(createElement());
        }
    }

    public abstract T createElement();

    @Override
    public T get(int index) {
        fillTo(index + 1);
        return super.get(index);
    }

    @Override
    public T set(int index, T element) {
        fillTo(index + 1);
        return super.set(index, element);
    }

}
