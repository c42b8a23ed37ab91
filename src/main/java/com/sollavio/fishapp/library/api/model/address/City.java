/*
 * A city served by a delivery location, read as an id and a name.
 */
package com.sollavio.fishapp.library.api.model.address;

public class City {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
