/*
 * Base for named identifiers whose equality and hash depend only on the concrete class and the
 * name string; without a given name, one comes from IdGenerator.newId(). Subclasses supply
 * getType().
 */
package app.uniqueid;

import androidx.annotation.NonNull;

import app.service.base.ServiceManager;

import app.support.IdGenerator;
import app.support.TextUtils2;

public abstract class UniqueId<ElteZo extends ServiceManager> implements UniqueIdHolder<ElteZo> {

    private Scope scope = Scope.LOCAL;
    @NonNull
    private String uniqueName;

    public UniqueId() {
        this(IdGenerator.newId());
    }

    public UniqueId(@NonNull String uniqueName) {
        this.uniqueName = uniqueName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Different subclasses never compare equal, even with the same name, because the runtime
        // classes must match.
        if (o == null || getClass() != o.getClass()) return false;
        UniqueId uniqueId = (UniqueId) o;
        return TextUtils2.equals(uniqueName, uniqueId.uniqueName);
    }

    @NonNull
    @Override
    public String getName() {
        return uniqueName;
    }

    @Override
    public int hashCode() {
        return TextUtils2.hashCode(uniqueName);
    }

    @NonNull
    @Override
    public String toString() {
        // e.g. the name "a1" prints as UniqueId{a1}, whatever the subclass.
        return "UniqueId{" +
                "" + uniqueName +
                '}';
    }
}
