/*
 * Serializes request and response bodies as JSON using one Gson instance, which the constructor
 * creates and which every serialize and deserialize call reuses. It reports application/json as
 * the content type that goes with that text.
 */
package com.sollavio.fishapp.library.httpzoid.serializers;

import com.google.gson.Gson;

public class JsonHttpSerializer implements HttpSerializer {

    private Gson mapper;

    @Override
    public String serialize(Object object) {
        return mapper.toJson(object);
    }

    @Override
    public Object deserialize(String stream, Class objectClass) {
        // Builds an instance of the given class from the JSON text; the raw Class gives no
        // compile-time check on the result type.
        return mapper.fromJson(stream, objectClass);
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    public JsonHttpSerializer(){
        mapper = new Gson();
    }
}
