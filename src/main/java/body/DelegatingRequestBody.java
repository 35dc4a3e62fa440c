/*
 * Wraps another RequestBody and forwards its size and type, so subclasses only need to write the
 * body. A FormBody's type is replaced with a shared form media type.
 */
package body;

import network2.NetLog;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import params.CommonParams;

public abstract class DelegatingRequestBody extends RequestBody {

    protected RequestBody delegate;

    public DelegatingRequestBody(RequestBody delegate) {
        this.delegate = delegate;
    }

    @Override
    public long contentLength() {
        // An IOException is logged and turned into -1, which OkHttp treats as an unknown length.
        long length = -1;
        try {
            length = delegate.contentLength();
        } catch (IOException e) {
            NetLog.printError(e);
        }
        return length;
    }

    @Override
    public MediaType contentType() {
        if (delegate instanceof FormBody) {
            return CommonParams.formMediaType;
        } else {
            return delegate.contentType();
        }
    }

}
