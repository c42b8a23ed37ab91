/*
 * A shipping option with a code, a title and a price string. It is Serializable so it can travel
 * in an intent extra.
 */
package com.sollavio.fishapp.library.api.model.checkout;

import java.io.Serializable;

public class ShippingMethodModel implements Serializable {
    private String code;
    private String title;
    private String price;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
