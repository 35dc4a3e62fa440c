/*
 * Decorates a ServiceMethod so that Kotlin suspend calls, which are recognised by a Continuation
 * as the last argument, can be routed through BridgeUtilsKt with optional thumbnail loading.
 * Non-suspend calls, and calls with no arguments, go straight to the wrapped method.
 */
package retrofit2;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.thumbnail.Thumbnail;

import java.lang.reflect.Method;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import mz.ThumbnailLoad;

public class ServiceWrapper<T> extends ServiceMethod<T> {
    final ServiceMethod<T> wrapper;
    final Method method;

    public ServiceWrapper(ServiceMethod<T> wrapper, Method method) {
        this.wrapper = wrapper;
        this.method = method;
    }

    /**
     * Any LoadInfo argument selects invokeSuspend, which gets the thumbnail function even when it
     * is null. Otherwise a ThumbnailLoad annotation selects invokeThumbnailSuspend, and with
     * neither the wrapped method runs unchanged. The function passes each result object to
     * Thumbnail.INSTANCE.load with the annotation's limit, width and height.
     */
    @Nullable
    public T hookSuspend(Object[] args) {
        boolean hookImages = false;
        for (Object o : args) {
            if (o instanceof LoadInfo) {
                hookImages = true;
                break;
            }
        }
        Function1<Object, Unit> func = null;
        ThumbnailLoad thumbnailLoad = method.getAnnotation(ThumbnailLoad.class);
        if (thumbnailLoad != null) {
            func = obj -> {
                Thumbnail.INSTANCE.load(obj, thumbnailLoad.limit(), thumbnailLoad.width(), thumbnailLoad.height());
                return null;
            };
        }

        if (hookImages) {
            return (T) BridgeUtilsKt.invokeSuspend(this, func, args, (Continuation<? super Object>) args[args.length - 1]);
        } else {
            if (thumbnailLoad != null) {
                return (T) BridgeUtilsKt.invokeThumbnailSuspend(this, func, args, (Continuation<? super Object>) args[args.length - 1]);
            }
            return wrapper.invoke(args);
        }
    }

    @Nullable
    @Override
    public T invoke(Object[] args) {
        // An empty array has no last element to test, so it skips the Continuation check.
        if (args.length <= 0) {
            return wrapper.invoke(args);
        }
        Object argsLast = args[args.length - 1];
        if (argsLast instanceof Continuation) {
            return hookSuspend(args);
        } else {
            return wrapper.invoke(args);
        }
    }
}
