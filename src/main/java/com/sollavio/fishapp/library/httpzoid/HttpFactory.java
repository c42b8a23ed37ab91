/*
 * Gives each call a new Http client backed by a new JsonHttpSerializer.
 */
package com.sollavio.fishapp.library.httpzoid;

import android.content.Context;

import com.sollavio.fishapp.library.httpzoid.serializers.JsonHttpSerializer;

public class HttpFactory {
    public static Http create(Context context) {
        return new Http(new JsonHttpSerializer());
    }
}
