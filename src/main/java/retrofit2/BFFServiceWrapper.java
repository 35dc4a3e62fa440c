package retrofit2;

import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A service method served by a BFF object: the call goes to the BFF method of the same name with
 * the same arguments, the trailing Continuation of a suspend method included.
 */
public final class BFFServiceWrapper<T> extends ServiceMethod<T> {
    private final Object factory;
    private final Method method;

    public BFFServiceWrapper(Object factory, Method method) {
        this.factory = factory;
        this.method = method;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    T invoke(Object[] args) {
        try {
            return (T) method.invoke(factory, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
