package com.sollavio.fishapp.library.api.model.cart;

/**
 * The unit, size and cut chosen for a cart line; "false" or "" marks a level as absent.
 */
public class CustomOption {
    private String filter_unit;
    private String filter_size;
    private String value;

    public String getFilterUnit() {
        return filter_unit;
    }

    public String getFilterSize() {
        return filter_size;
    }

    public String getValue() {
        return value;
    }
}
