package typebind;

import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder;
import com.netease.cloudmusic.common.nova.autobind.ViewHolderFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reflection helpers of the type-bound list adapters: reads a generic type argument of an adapter
 * class and creates a holder around an inflated binding.
 */
public final class TypeBindingHelper {

    private TypeBindingHelper() {
    }

    /**
     * The class given as type argument {@code index} of the nearest generic superclass of
     * {@code clazz}; null when there is none or it is not a plain class.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getTypeArgument(Class<?> clazz, int index) {
        Class<?> current = clazz;
        while (current != null && current != Object.class) {
            Type superType = current.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                if (index >= 0 && index < args.length) {
                    Type arg = args[index];
                    if (arg instanceof ParameterizedType) {
                        arg = ((ParameterizedType) arg).getRawType();
                    }
                    if (arg instanceof Class) {
                        return (Class<T>) arg;
                    }
                }
            }
            current = current.getSuperclass();
        }
        return null;
    }

    /**
     * A factory, when given, finds the constructor and creates the holder; otherwise the holder
     * class's constructor taking the binding is called.
     */
    @SuppressWarnings("unchecked")
    public static TypeBindingViewHolder createViewHolder(ViewDataBinding binding, Class holderClass, ViewHolderFactory factory) {
        if (holderClass == null || binding == null) {
            return null;
        }
        try {
            if (factory != null) {
                Constructor constructor = factory.newConstructor(holderClass, binding.getClass());
                return factory.createViewHolderInstance(true, holderClass, constructor, binding);
            }
            for (Constructor<?> constructor : holderClass.getDeclaredConstructors()) {
                Class<?>[] params = constructor.getParameterTypes();
                if (params.length == 1 && params[0].isAssignableFrom(binding.getClass())) {
                    constructor.setAccessible(true);
                    return (TypeBindingViewHolder) constructor.newInstance(binding);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + holderClass.getName(), e);
        }
        throw new IllegalStateException(holderClass.getName() + " has no constructor taking " + binding.getClass().getName());
    }
}
