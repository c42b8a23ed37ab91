/*
 * Runs HTTP requests off the main thread and reports each outcome back on it. post() builds a
 * Request bound to this client's serializer, handler() attaches the callbacks, and send() starts a
 * new thread per call that runs execute() and posts one callback to the main looper. That callback
 * chooses success, error or failure from the outcome and then calls complete(). The handler's own
 * generic type argument decides which class the body is deserialized into.
 */
package com.sollavio.fishapp.library.httpzoid;

import android.os.Handler;
import android.os.Looper;

import com.sollavio.fishapp.library.httpzoid.serializers.HttpSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A small HTTP client: http.post(url).handler(h).send() runs the request on a worker thread and
 * calls h back on the main thread, reading the body through the serializer.
 */
public class Http {
    /**
     * Shared by every Request of this client: it supplies the Accept type and turns success bodies
     * into objects.
     */
    private final HttpSerializer serializer;

    public Http(HttpSerializer serializer) {
        this.serializer = serializer;
    }

    public Request post(String url) {
        return new Request(url, "POST");
    }

    public class Request {
        private final String url;
        private final String method;
        private ResponseHandler handler;

        Request(String url, String method) {
            this.url = url;
            this.method = method;
        }

        /**
         * Returns this for chaining; call it before send(), since the posted callback uses the
         * handler without a null check.
         */
        public Request handler(ResponseHandler handler) {
            this.handler = handler;
            return this;
        }

        public void send() {
            // Built on the calling thread but bound to the main looper, so the callbacks run on
            // the main thread whichever thread called send().
            final Handler mainThread = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Runnable callback;
                    try {
                        final HttpResponse response = execute();
                        callback = new Runnable() {
                            @Override
                            public void run() {
                                // Statuses below 400 count as success, redirects included; a 404,
                                // for example, goes to error() with the raw body and never passes
                                // through the serializer.
                                if (response.getCode() < 400) {
                                    handler.success(serializer.deserialize(response.getBody(), responseClass()), response);
                                } else {
                                    handler.error(response.getBody(), response);
                                }
                                handler.complete();
                            }
                        };
                    } catch (final IOException e) {
                        // An IOException means no usable answer, such as a refused connection; the
                        // handler gets failure() and no response object.
                        callback = new Runnable() {
                            @Override
                            public void run() {
                                handler.failure(new NetworkError(e));
                                handler.complete();
                            }
                        };
                    }
                    mainThread.post(callback);
                }
            }).start();
        }

        private HttpResponse execute() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod(method);
                connection.setRequestProperty("Accept", serializer.getContentType());
                int code = connection.getResponseCode();
                // HttpURLConnection throws from getInputStream() on error statuses, so those
                // bodies come from the error stream, which may be null and then leaves the body
                // empty.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                }
                return new HttpResponse(code, body.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        }

        /** The class named by the handler's type argument, as in ResponseHandler<ApiResponse<String>>. */
        private Class responseClass() {
            // The handler must be a direct anonymous subclass with a concrete type argument, as in
            // new ResponseHandler<Foo>() {}; otherwise one of the casts throws. Nested arguments
            // are dropped, so the serializer gets only the raw class.
            Type type = ((ParameterizedType) handler.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            return (Class) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        }
    }
}
