/*
 * A payment method offered by the reply; only its title is read.
 */
package com.sollavio.fishapp.library.api.model.checkout;

public class PayMethodModel {
    private String title;

    public String getTitle() {
        return title;
    }
}
