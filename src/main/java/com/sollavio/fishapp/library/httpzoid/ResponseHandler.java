package com.sollavio.fishapp.library.httpzoid;

/**
 * Callbacks of a request, on the main thread: success with the body read as T, error for an
 * error status, failure when no answer came, then complete.
 */
public abstract class ResponseHandler<T> {
    public abstract void success(T response, HttpResponse rawResponse);

    public abstract void error(String response, HttpResponse rawResponse);

    public abstract void failure(NetworkError error);

    public abstract void complete();
}
