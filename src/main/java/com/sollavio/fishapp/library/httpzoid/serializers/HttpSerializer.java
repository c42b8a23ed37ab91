/*
 * Defines how request and response bodies convert between objects and text, plus their content
 * type.
 */
package com.sollavio.fishapp.library.httpzoid.serializers;

public interface HttpSerializer {
    public String serialize(Object object);

    public Object deserialize(String stream, Class objectClass);

    public String getContentType();
}
