/*
 * Implements the serializer contract under the XML content type, so code holding an HttpSerializer
 * can ask it for application/xml.
 */
package com.sollavio.fishapp.library.httpzoid.serializers;

public class XmlHttpSerializer implements HttpSerializer {


    @Override
    public String serialize(Object object) {
        return null;
    }

    @Override
    public Object deserialize(String stream, Class objectClass) {
        return null;
    }

    @Override
    public String getContentType() {
        return "application/xml";
    }
}
