/*
 * Serves calls on an interface proxy by forwarding them through reflection to a service object
 * living in the same process. A method that declares no exceptions is treated as the async form.
 * It returns a MutableLiveData that receives either the result or an InterProcessException wrapped
 * in RpcRspWrapper, instead of throwing. A method that declares exceptions calls the same-named
 * implementation method directly and rethrows the cause of any failure.
 */
package com.netease.cloudmusic.core.interprocess.remote;

import androidx.lifecycle.MutableLiveData;

import com.netease.cloudmusic.core.interprocess.exception.InterProcessException;
import com.netease.cloudmusic.core.interprocess.logger.Logger;
import com.netease.cloudmusic.core.interprocess.utils.RpcRspWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

import app.util4.ReflectUtils;

public class LocalInvocationHandler implements InvocationHandler {
    private static String WRAPPER_ASYNC_METHOD_SUFFIX = "Async";
    /**
     * The object every proxied call is forwarded to; set once in the constructor.
     */
    private Object serviceImpl;

    LocalInvocationHandler(Object obj) {
        this.serviceImpl = obj;
    }

    private RpcRspWrapper makeExceptionRsp(Object data, InterProcessException interProcessException) {
        RpcRspWrapper rpcRspWrapper = new RpcRspWrapper();
        rpcRspWrapper.interProcessException = interProcessException;
        rpcRspWrapper.data = data;
        return rpcRspWrapper;
    }

    public Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            // equals compares proxy identity with the argument, while other Object methods such as
            // hashCode and toString run on the implementation.
            return "equals".equals(method.getName()) ? obj == objArr[0] : method.invoke(serviceImpl, objArr);
        }
        // The declared throws clause decides the mode: an empty one means async.
        boolean isAsync = method.getExceptionTypes().length == 0;
        Logger.i("LocalInvocationHandler invoke method:" + method.getName() +", isAsync:" + isAsync);
        if (isAsync) {
            MutableLiveData<RpcRspWrapper> liveData = new MutableLiveData<RpcRspWrapper>();
            String name = method.getName();
            // the async wrapper method maps to the implementation method without the "Async" suffix
            Object invoke;
            try {
                // For example, "fooAsync" is 8 characters; removing the 5-character suffix leaves
                // "foo", which is looked up with the same parameter types.
                invoke = ReflectUtils.getDeclaredMethod(serviceImpl.getClass(),
                        name.substring(0, name.length() - WRAPPER_ASYNC_METHOD_SUFFIX.length()), method.getParameterTypes())
                        .invoke(serviceImpl, objArr);
            } catch (InvocationTargetException e) {
                // Only an InterProcessException is turned into a response value; any other cause
                // propagates to the caller unwrapped.
                if (!(e.getCause() instanceof InterProcessException)) {
                    throw e.getCause();
                }
                liveData.postValue(makeExceptionRsp(null, (InterProcessException) e.getCause()));
                return liveData;
            }
            // When the LiveData's type argument is InterProcessException itself, success is posted
            // as null, meaning no error; otherwise the result is wrapped as data with no
            // exception.
            if (((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0] == InterProcessException.class) {
                liveData.postValue(null);
            } else {
                liveData.postValue(makeExceptionRsp(invoke, null));
            }
            return liveData;
        } else {
            try {
                return ReflectUtils.getDeclaredMethod(serviceImpl.getClass(), method.getName(), method.getParameterTypes()).invoke(serviceImpl, objArr);
            } catch (InvocationTargetException e) {
                // The implementation's exception is unwrapped, so the caller sees its declared
                // type rather than InvocationTargetException.
                throw e.getCause();
            }
        }
    }
}
