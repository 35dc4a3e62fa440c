/*
 * Implements Interceptor2 by holding the BaseUploader given at construction in a public final
 * field.
 */
package app.interceptor;

import config.Interceptor2;

public final class DelegatingInterceptor implements Interceptor2 {
    public final BaseUploader delegate;

    public DelegatingInterceptor(BaseUploader delegate) {
        this.delegate = delegate;
    }

}
