/*
 * Converts a request's OkHttp response into a typed value; implementations may throw I/O or app
 * errors.
 */
package app.download4;

import java.io.IOException;

import okhttp3.Response;

import net.rentarex.BaseRequest;

import app.network.error.ExtendedCheckedException;

public interface ResponseParser<T> {

    T parse(BaseRequest request, Response response) throws IOException, ExtendedCheckedException;
}
